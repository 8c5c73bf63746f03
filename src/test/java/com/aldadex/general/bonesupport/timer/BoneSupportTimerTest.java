/*
 * Exercises the step timer of project_169. It opens the timer from its home tile and starts it,
 * then reads the current and next step labels. It checks the alarms set for each step change, runs
 * the notification of one alarm, and confirms a reset. The second test seeds the start time in
 * shared preferences. It shows that the monitor derives the current step from elapsed time and
 * starts a run over when it is older than the run's total length. The count thread belongs to
 * Global and outlives the screens, so @After stops it to keep one test's counting out of the next.
 */
package com.aldadex.general.bonesupport.timer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.bonesupport.monitor.Monitor;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.reminderService.ReminderService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoneSupportTimerTest {

	@After
	public void stopCounter() {
		// Without this, a running count thread would keep changing the shared monitor during later
		// tests.
		AppRunner.app().stopCountThread();
	}

	/** Opens project_169 and its timer from the home tile. */
	private static BoneSupportTimer openTimer() throws Exception {
		AppRunner.openProject("project_169_2015_09_29");
		ConferenceHomeActivity home = AppRunner.projectHome();
		ViewGroup grid = home.findViewById(R.id.win8_gridlayout);
		View tile = null;
		// The timer tile is found by the view it contains, not by its position; if several match,
		// the last one is used.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (grid.getChildAt(i).findViewById(R.id.timer_current_time_time) != null) tile = grid.getChildAt(i);
		}
		// Before any start, the tile shows zero elapsed time.
		assertEquals("00:00:00", ((TextView) tile.findViewById(R.id.timer_current_time_time)).getText().toString());
		tile.performClick();
		return AppRunner.follow(home, 100);
	}

	private static String step(BoneSupportTimer t) {
		return ((TextView) t.findViewById(R.id.timer_current_step_curr_text)).getText().toString();
	}

	@Test
	public void startStepsAndNotifications() throws Exception {
		Global app = AppRunner.app();
		BoneSupportTimer timer = openTimer();
		long started = System.currentTimeMillis();
		timer.findViewById(R.id.timer_start_holder_inner).performClick();
		// Once the timer is started, the same button acts as Reset.
		assertEquals("Reset", ((TextView) timer.findViewById(R.id.timer_start_text)).getText().toString());
		AppRunner.waitFor(() -> step(timer).equals("Step: Mix"));
		AppRunner.waitFor(() -> step(timer).equals("Step: Wait"));
		assertEquals("Next step: Inject", ((TextView) timer.findViewById(R.id.timer_current_step_next_text)).getText().toString());

		// One alarm per step change, 5 s apart; the first names the step that begins.
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		// Each of the six alarms marks one step change. The first is expected 5000 ms after the
		// start, with a 1000 ms allowance for the time the test itself takes.
		assertEquals(6, alarms.size());
		ShadowAlarmManager.ScheduledAlarm first = alarms.get(0);
		assertEquals(5000, first.getTriggerAtMs() - started, 1000);
		// The shadow alarm manager keeps the alarm's pending intent. Running ReminderService on
		// the saved intent plays the alarm going off, and the resulting notification can then be
		// read.
		Intent fired = shadowOf(first.operation).getSavedIntent();
		Robolectric.buildIntentService(ReminderService.class, fired).create().handleIntent();
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals("Wait", posted.get(0).extras.getString(Notification.EXTRA_TITLE));

		// Reset: the alarms go and the screen shows Start again.
		timer.findViewById(R.id.timer_start_holder_inner).performClick();
		// Reset asks for confirmation; the run is cleared only through the positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the posted UI updates finish before the label is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Start", ((TextView) timer.findViewById(R.id.timer_start_text)).getText().toString());
		assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
		assertFalse(app.getMonitor().counterIsRunning());
	}

	@Test
	public void stepFollowsTheElapsedTime() throws Exception {
		Global app = AppRunner.app();
		BoneSupportTimer timer = openTimer();
		// A run started 11.5 s ago resumes in its third step (Inject runs from 10 to 15 s).
		app.getSharedPreferences().edit().putLong("bonesupport_timer_start_time", System.currentTimeMillis() - 11500).commit();
		timer.findViewById(R.id.timer_start_holder_inner).performClick();
		AppRunner.waitFor(() -> app.getMonitor().getCurrentState() == Monitor.STEP.stepInject);
		// Stopping the count thread freezes the monitor, so the seconds left and the reopened
		// screen read one stable state.
		app.stopCountThread();
		// 15 − 11.5 leaves 3.5 s of Inject at the start. Time spent waiting only lowers that, so 0
		// to 4 covers the rounding and the delay.
		long left = app.getMonitor().getCurrentStepSeconds();
		assertTrue("left " + left, left >= 0 && left <= 4);
		// A freshly created screen from the same intent must show Inject, with Wait next, from the
		// shared monitor's state.
		BoneSupportTimer again = AppRunner.open(timer.getIntent());
		assertEquals("Step: Inject", step(again));
		assertEquals("Next step: Wait", ((TextView) again.findViewById(R.id.timer_current_step_next_text)).getText().toString());
		// Cleared so that the second case begins from a counter that is not running.
		app.getMonitor().setCounterRunning(false);

		// A start older than the whole run (35 s) starts over at Mix.
		app.getSharedPreferences().edit().putLong("bonesupport_timer_start_time", System.currentTimeMillis() - 40000).commit();
		app.startCountThread();
		AppRunner.waitFor(() -> app.getMonitor().getCurrentState() == Monitor.STEP.stepMix);
		// 40 s is past the 35 s run, so the stored start is rewritten to about now. The 3 s margin
		// covers the wait.
		assertTrue(app.getSharedPreferences().getLong("bonesupport_timer_start_time", 0) > System.currentTimeMillis() - 3000);
	}
}
