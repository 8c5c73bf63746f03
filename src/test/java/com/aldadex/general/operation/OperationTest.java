/*
 * Robolectric tests of the operation plan: activities are added from a library through the add and
 * edit screens, an operation date is picked, and reminders become AlarmManager alarms whose ids
 * are also kept as a string set in shared preferences. Alarm state is read from the shadow
 * AlarmManager, and alarmTimes reduces it to sorted trigger times, so two alarms at the same
 * instant count once. The first test goes through the UI end to end, including firing alarms
 * through ReminderService and opening the linked info item; the second calls
 * addRemindersFromOperationDate directly on the config read from "operation.plist".
 */
package com.aldadex.general.operation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.HomeSteps;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.exhibitorView.ExhibitorInner;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.PatientHelper;
import com.aldadex.general.objects.reminderService.ReminderService;
import com.aldadex.general.operation.addActivity.OperationAddActivity;
import com.aldadex.general.operation.addActivity.OperationEditActivity;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class OperationTest {

	/**
	 * Preference key for the set of scheduled reminders; the tests compare its size with the
	 * number of alarms.
	 */
	private static final String SCHEDULED = PatientHelper.OPERATION_SCHEDULED_REMINDERS_ + "1";

	/**
	 * Builds the row at pos directly from the adapter with the wrapped ListView as parent; the row
	 * order is date, reminders, calendar, then activities by day.
	 */
	private static View row(OperationListView list, int pos) {
		StickyListHeadersListView lv = list.findViewById(R.id.operation_list_view_list);
		return ((ArrayAdapter<?>) lv.getAdapter()).getView(pos, null, lv.getWrappedList());
	}

	/** Adds the library activity at index from the add screen, through its edit screen. */
	private static OperationEditActivity addActivity(OperationListView list, int addRow, int index) {
		// addRow is the list position of a section's add row and index picks the library entry;
		// the edit screen returned is prefilled from that entry.
		row(list, addRow).performClick();
		OperationAddActivity add = AppRunner.follow(list, 100);
		ListView lv = add.findViewById(R.id.list);
		lv.getAdapter().getView(index, null, lv).performClick();
		return AppRunner.follow(add, 100);
	}

	/** The text's colour against what the screen draws at its top left corner. */
	private static double contrast(TextView text) {
		// Idles first so layout and drawing are done; the pixel under the view's top left corner
		// stands in for its background, and 4.5 is the WCAG AA ratio for normal text.
		AppRunner.idle();
		int[] at = new int[2];
		text.getLocationInWindow(at);
		return HomeSteps.contrast(text.getCurrentTextColor(), HomeSteps.shot(text).getPixel(at[0], at[1]));
	}

	private static TreeSet<DateTime> alarmTimes(Global app) {
		TreeSet<DateTime> times = new TreeSet<DateTime>();
		// A TreeSet sorts and drops equal times, so first() and last() give the earliest and
		// latest alarm.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			times.add(new DateTime(a.getTriggerAtMs()));
		}
		return times;
	}

	@Test
	public void myOperationPlanRemindsAndOpensInfo() throws Exception {
		Global app = AppRunner.app();
		ConferenceHomeActivity home = AppRunner.home();
		OperationListView list = AppRunner.tap(home, "MY_OPERATION", null);
		ListView rows = ((StickyListHeadersListView) list.findViewById(R.id.operation_list_view_list)).getWrappedList();
		// The last visible child of the wrapped list is the add row.
		TextView addRow = rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.operation_cell_title);
		assertEquals("+ Lägg till aktivitet", addRow.getText().toString());
		assertTrue("add row unreadable", contrast(addRow) >= 4.5);

		// Physiotherapy: every 4 hours 08-20 for 14 days; the edit screen shows those values. End at 24:00 instead.
		OperationEditActivity edit = addActivity(list, 2, 1);
		for (int id : new int[] {R.id.operation_edit_activity_start_time, R.id.operation_edit_activity_end_time, R.id.operation_edit_activity_duration}) {
			assertTrue("spinner text unreadable", contrast((TextView) ((Spinner) edit.findViewById(id)).getSelectedView()) >= 4.5);
		}
		Spinner end = edit.findViewById(R.id.operation_edit_activity_end_time);
		assertEquals("20:00", end.getSelectedItem().toString());
		// The end spinner's last item is 24:00, past the prefilled 20:00.
		end.setSelection(end.getCount() - 1);
		assertEquals("24:00", end.getSelectedItem().toString());
		assertEquals(14, ((Spinner) edit.findViewById(R.id.operation_edit_activity_duration)).getSelectedItem());
		shadowOf(edit).clickMenuItem(R.id.action_save_activity);
		assertEquals(100, shadowOf(edit).getResultCode());
		// First follow-up: +7 days at 09:00.
		edit = addActivity(list, 3, 0);
		shadowOf(edit).clickMenuItem(R.id.action_save_activity);
		// Both saved activities are now in the chosen operations read back from the plist config.
		assertEquals(2, PatientHelper.getOperationConfig("operation.plist", app.getProjectName(), app).getChoosedOperations().size());

		// Pick the operation date, then say yes to reminders.
		LocalDate day = new LocalDate().plusDays(10);
		row(list, 0).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog takes a zero-based month while Joda's is one-based, hence the minus
		// one.
		picker.updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Scheduling finishes asynchronously, so the test waits for the set: 14 days times 5 times
		// a day is 70, plus one follow-up makes 71.
		AppRunner.waitFor(() -> app.getSharedPreferences().getStringSet(SCHEDULED, new HashSet<String>()).size() == 71);

		// 08, 12, 16, 20 and 24 (the next day's 00:00) on each of the 14 days, and the follow-up
		TreeSet<DateTime> times = alarmTimes(app);
		assertEquals(71, times.size());
		// Physiotherapy starts the day after the operation; day 14's 24:00 is midnight of day +
		// 15, the last alarm.
		assertEquals(day.plusDays(1).toDateTime(new LocalTime(8, 0)), times.first());
		assertEquals(day.plusDays(15).toDateTimeAtStartOfDay(), times.last());
		assertTrue(times.contains(day.plusDays(7).toDateTime(new LocalTime(9, 0))));
		// The follow-up row shows its own date (rows: date, reminders, calendar, then activities by day).
		assertTrue(((TextView) row(list, 4).findViewById(R.id.operation_cell_date)).getText().toString().startsWith("("));

		// The follow-up's alarm fires, then a physiotherapy one: the follow-up's notification opens the info item it names.
		Intent fired = null, physio = null;
		// Each alarm's PendingIntent carries the reminder title as an extra; a later match
		// overwrites an earlier one.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if ("Första återbesök".equals(i.getStringExtra("title"))) fired = i;
			if ("Sjukgymnastik".equals(i.getStringExtra("title"))) physio = i;
		}
		Robolectric.buildIntentService(ReminderService.class, fired).create().handleIntent();
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// The follow-up's notification is taken as the newest one before the physiotherapy
		// reminder posts its own.
		Notification followUp = posted.get(posted.size() - 1);
		Robolectric.buildIntentService(ReminderService.class, physio).create().handleIntent();
		Intent open = shadowOf(followUp.contentIntent).getSavedIntent();
		// A pause time of now keeps the reopened home screen from counting the absence as longer
		// than the splash time.
		app.setLatestPause(System.currentTimeMillis());
		ConferenceHomeActivity home2 = AppRunner.open(open);
		// The follow-up's dialog is answered with its negative button; the test then expects the
		// info item to have been started.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && "Första återbesök".equals(shadowOf(d).getTitle())) {
				((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		Intent info = AppRunner.started(home2, 100);
		assertEquals(ExhibitorInner.class.getName(), info.getComponent().getClassName());
		// "31" is the info item the follow-up reminder names.
		assertEquals("31", ((ExhibitorObject) info.getSerializableExtra("exh")).getId());

		// Reminders off: every alarm goes.
		View reminderRow = row(list, 1);
		((android.widget.Switch) reminderRow.findViewById(R.id.operation_reminder_cell_toggle)).setChecked(false);
		// Turning the toggle off empties the preference set and cancels each alarm.
		AppRunner.waitFor(() -> app.getSharedPreferences().getStringSet(SCHEDULED, new HashSet<String>()).isEmpty());
		assertTrue(alarmTimes(app).isEmpty());
	}

	@Test
	public void reminderTimesFollowThePlan() {
		Global app = AppRunner.app();
		OperationConfig oc = PatientHelper.getOperationConfig("operation.plist", app.getProjectName(), app);
		// The operation date is tomorrow at midnight.
		DateTime opDate = new LocalDate().plusDays(1).toDateTimeAtStartOfDay();
		// Physiotherapy: from the day after, every 4 hours from 08 to 20, for 14 days.
		oc.getOperations().get(1).addRemindersFromOperationDate(opDate, oc, app);
		TreeSet<DateTime> times = alarmTimes(app);
		// Four times a day (08, 12, 16, 20) for 14 days gives 56 alarms.
		assertEquals(56, times.size());
		LocalDate first = opDate.toLocalDate().plusDays(1);
		for (int h = 8; h <= 20; h += 4) {
			assertTrue(times.contains(first.toDateTime(new LocalTime(h, 0))));
		}
		// Day 14 is first + 13, and its last slot is 20:00.
		assertEquals(first.plusDays(13).toDateTime(new LocalTime(20, 0)), times.last());
		PatientHelper.removeReminders(app, oc);
		assertTrue(alarmTimes(app).isEmpty());

		// X-ray: once, 3 months on at 09:00; a follow-up whose day has passed adds nothing.
		oc.getOperations().get(2).addRemindersFromOperationDate(opDate, oc, app);
		// Thirty days back puts the follow-up's day in the past, so only the X-ray alarm remains.
		oc.getOperations().get(0).addRemindersFromOperationDate(opDate.minusDays(30), oc, app);
		assertEquals(new TreeSet<DateTime>(Arrays.asList(opDate.plusMonths(3).withHourOfDay(9))), alarmTimes(app));
		assertEquals(1, app.getSharedPreferences().getStringSet(SCHEDULED, null).size());
	}
}
