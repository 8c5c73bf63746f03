/*
 * Opens the Google map screen with location granted, finds a marker's info text among the visible
 * TextViews, and checks that tapping it opens the programme list filtered to that marker's room.
 * texts walks the view tree depth-first and collects visible TextViews; find returns the first one
 * whose text starts with the prefix, or null.
 */
package com.aldadex.general.googleMapsView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.scheduleView.program.ProgramListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GoogleMapsViewTest {

	private static void texts(View v, ArrayList<TextView> out) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
			out.add((TextView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}

	private static TextView find(View root, String start) {
		ArrayList<TextView> all = new ArrayList<TextView>();
		texts(root, all);
		for (TextView t : all)
			if (t.getText().toString().startsWith(start))
				return t;
		return null;
	}

	@Test
	public void markersOpenScheduleOfTheirRoom() {
		// Location permissions are granted up front so the map screen opens without asking for
		// them.
		shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ConferenceHomeActivity home = AppRunner.home();
		AppRunner.press(home, "MAP_GOOGLE");
		GoogleMapsView map = AppRunner.follow(home, 100);
		shadowOf(Looper.getMainLooper()).idle();
		View root = map.findViewById(com.aldadex.general.R.id.map);
		assertNotNull(find(root, "Stadsbiblioteket"));
		// The first click selects the marker; the second clicks the info text, whose label ends in
		// a newline, to open the schedule.
		find(root, "Stadshotellet").performClick();
		find(root, "Stadshotellet\n").performClick();
		Intent next = AppRunner.started(map, 10);
		assertEquals(ProgramListView.class.getName(), next.getComponent().getClassName());
		// The room id travels as a string extra, here room 5.
		assertEquals("5", next.getStringExtra("filter_room_id"));
	}
}
