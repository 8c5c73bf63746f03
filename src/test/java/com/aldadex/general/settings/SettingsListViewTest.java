/*
 * Robolectric test that the one row on the settings screen has a toggle that turns local push
 * reminders on and off, checked against the alarms held by the shadowed AlarmManager. The clock is
 * fixed before the home screen opens and two sessions are made favourites. The alarm count is then
 * taken as a baseline, so only the toggle's own alarms are measured.
 */
package com.aldadex.general.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.aldadex.general.AppRunner;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.PdfObject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsListViewTest {

	/**
	 * Runs after each test, so the fixed clock set below does not carry over into other tests.
	 */
	@After
	public void realClock() {
		DateTimeUtils.setCurrentMillisSystem();
	}

	@Test
	public void reminderToggleAddsAndRemovesAlarmsOfFavourites() {
		Global app = AppRunner.app();
		// the day before the conference
		DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 12, 15, 12, 0).getMillis());
		// The clock is fixed before the home screen is built, so from here on everything read
		// through Joda's clock sees the fixed time.
		ConferenceHomeActivity home = AppRunner.home();
		// Makes the sessions with ids 301 and 401 favourites; the later before + 2 check expects
		// one reminder alarm for each of them once the toggle is on.
		for (PdfObject p : app.getSchemeList(app.getProjectName()))
			if (p.getId() == 301 || p.getId() == 401)
				app.addOrDeletePdfToFavorites(p, app.getProjectName());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// the favourites' survey reminders
		int before = alarms.getScheduledAlarms().size();

		AppRunner.press(home, "SETTINGS");
		SettingsListView settings = AppRunner.follow(home, 100);
		ListView list = settings.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		// Passing null as the convert view builds a fresh row, and the toggle clicked below is the
		// one in that row.
		ToggleButton toggle = list.getAdapter().getView(0, null, list).findViewById(R.id.settings_cell_toggle);
		assertFalse(toggle.isChecked());
		// The first click switches local push on and adds exactly two alarms, one per favourite.
		toggle.performClick();
		assertTrue(app.getUseLocalPush());
		assertEquals(before + 2, alarms.getScheduledAlarms().size());
		// 2026-12-19 (day 3) 09.00 less five minutes
		assertEquals(new DateTime(2026, 12, 19, 8, 55).getMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);

		// The second click switches it off, and it must cancel the two alarms it added, leaving
		// the baseline count.
		toggle.performClick();
		assertFalse(app.getUseLocalPush());
		assertEquals(before, alarms.getScheduledAlarms().size());
	}
}
