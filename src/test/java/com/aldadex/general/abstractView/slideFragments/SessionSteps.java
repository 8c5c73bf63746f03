package com.aldadex.general.abstractView.slideFragments;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.aldadex.general.AppRunner;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.myEventView.MyEventObject;

import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/** Steps of the session-extras tests: My event entries, session tabs and rows, toasts and the server's answers. */
public final class SessionSteps {

	private SessionSteps() {
	}

	/** What the session tests' phone has granted: storage and camera. */
	public static final String[] GRANTED = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

	/** Opens My event from the home screen and taps its entry with this controller. */
	public static <T extends Activity> T myEvent(ConferenceHomeActivity home, String controller) {
		Activity myEvent = AppRunner.tap(home, "personalButtonOnClick", null);
		ArrayList<MyEventObject> entries = AppRunner.app().getMyEventList(AppRunner.app().getProjectName());
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).getController().equals(controller)) {
				child((ViewGroup) myEvent.findViewById(R.id.list), i).performClick();
				return AppRunner.next(myEvent);
			}
		}
		throw new AssertionError("no entry " + controller);
	}

	/** Selects the session tab showing this page and returns its view. */
	public static View tab(AbstractSlideView slide, int page) {
		int pos = slide.getPages().indexOf(page);
		slide.getSupportActionBar().setSelectedNavigationItem(pos);
		AppRunner.idle();
		return slide.findFragmentByPosition(pos).getView();
	}

	/** The child of the laid-out list whose id is this (the session action rows use their type as id). */
	public static View child(ViewGroup list, int id) {
		shadowOf((android.widget.ListView) list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).getId() == id) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + id);
	}

	/** Waits for the toast with this text. */
	public static void toast(int stringId) {
		String text = AppRunner.app().getString(stringId);
		AppRunner.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** What the stand-in server answers at this address. */
	public static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
			return s.hasNext() ? s.next() : "";
		} finally {
			in.close();
		}
	}
}
