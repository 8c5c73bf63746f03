/*
 * Robolectric tests of the list schedule: day paging, the graphical-schedule and programme menu
 * items, sorting, category filtering, search, and starring a session. Starring sets a reminder
 * alarm and adds the session to My Schedule. Schedule.today fixes the clock and dates first. page
 * reads the ListView of the pager's current fragment, and titles keeps only the visible cells. The
 * fixed clock is reset after each test.
 */
package com.aldadex.general.scheduleView.program;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.aldadex.general.AppRunner;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.HomeSteps;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.DateHelper;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.reminderService.ReminderService;
import com.aldadex.general.pdfViewer.PdfViewer;
import com.aldadex.general.scheduleView.GraphicalSchedule;
import com.aldadex.general.scheduleView.Schedule;
import com.aldadex.general.settings.SettingsListView;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProgramListViewTest {

	@After
	public void clock() {
		// Returns Joda to the system clock after each test.
		DateTimeUtils.setCurrentMillisSystem();
	}

	private static ListView page(ProgramListView v) {
		// The pager holds one fragment per day; the current item decides which list is read.
		int item = ((ViewPager) v.findViewById(R.id.pager)).getCurrentItem();
		return (ListView) v.findFragmentByPosition(item).getView().findViewById(R.id.program_list_view_list);
	}

	private static List<String> titles(ProgramListView v) {
		return Schedule.cells(page(v), R.id.program_cell_title);
	}

	@Test
	public void showsEachDayAndOpensASession() throws Exception {
		Schedule.today(-1, 8, 0);
		ConferenceHomeActivity home = HomeSteps.start();
		// The programme PDF is stored by the loader after start, so the test waits for the file.
		AppRunner.waitFor(() -> new File(AppRunner.app().getStoragePath(), "programme.pdf").exists());
		ProgramListView v = AppRunner.tap(home, "scheduleButtonOnClick", null);
		TextView day = v.findViewById(R.id.program_list_day_title);
		// The day title uses the same strings as DateHelper: index 0 is the first conference day.
		assertEquals(DateHelper.getDayMonthDateStringsToSchedule().get(0), day.getText().toString());
		assertEquals(Arrays.asList("Öppning av konferensen", "Astma hos barn"), titles(v));

		v.findViewById(R.id.program_list_day_arrow_right).performClick();
		AppRunner.idle();
		assertEquals(DateHelper.getDayMonthDateStringsToSchedule().get(1), day.getText().toString());
		// the poster, workshop and breakout of that day are left to their own views
		assertEquals(Arrays.asList("Frakturer i växande skelett"), titles(v));

		// the menu's graphical schedule opens on the shown day; its programme is the PDF the loader stores
		Menu menu = shadowOf(v).getOptionsMenu();
		assertTrue(menu.findItem(R.id.action_graphical_schedule).isVisible() && menu.findItem(R.id.action_programme).isVisible());
		shadowOf(v).clickMenuItem(R.id.action_graphical_schedule);
		// The graphical schedule opens on the day shown in the list, day two here.
		GraphicalSchedule g = AppRunner.next(v);
		assertEquals(Arrays.asList("Frakturer i växande skelett"), Schedule.texts(g.findViewById(R.id.graphical_schedule_schedule_layout), R.id.graphical_schedule_event_title));
		// its own item, named for what it does, goes back to the list
		assertEquals("Tillbaka", shadowOf(g).getOptionsMenu().findItem(R.id.action_graphical_schedule).getTitle().toString());
		shadowOf(g).clickMenuItem(R.id.action_graphical_schedule);
		assertTrue(g.isFinishing());
		shadowOf(v).clickMenuItem(R.id.action_programme);
		// The programme item opens the stored PDF, which has one page.
		assertEquals(1, ((PdfViewer) AppRunner.next(v)).pdfView.getPageCount());

		Schedule.tap(page(v), R.id.program_cell_title, "Frakturer i växande skelett");
		Intent open = shadowOf(v).getNextStartedActivity();
		assertEquals(AbstractSlideView.class.getName(), open.getComponent().getClassName());
		// The tap opens AbstractSlideView for session 103.
		assertEquals(103, ((PdfObject) open.getSerializableExtra("pdf")).getId());
	}

	@Test
	public void sortsByTimeOrRoom() throws Exception {
		// With -3 the conference starts in three days; two right taps show its third day.
		Schedule.today(-3, 8, 0);
		ProgramListView v = AppRunner.tap("scheduleButtonOnClick");
		v.findViewById(R.id.program_list_day_arrow_right).performClick();
		v.findViewById(R.id.program_list_day_arrow_right).performClick();
		AppRunner.idle();
		// Sorted by time, the headers are the start hours in order, 00.00 first.
		assertEquals(Arrays.asList("00.00", "09.00", "10.00", "11.00", "19.00"), Schedule.cells(page(v), R.id.program_cell_header_text));

		Menu menu = shadowOf(v).getOptionsMenu();
		v.onOptionsItemSelected(menu.findItem(R.id.sort_room));
		AppRunner.idle();
		// Sorted by room, the headers are room names in alphabetical order.
		assertEquals(Arrays.asList("Aula", "Stadshotellet", "Utställningshallen"), Schedule.cells(page(v), R.id.program_cell_header_text));
		assertEquals("Utställningen är öppen", titles(v).get(titles(v).size() - 1));
	}

	@Test
	public void categoryFilterHidesSessionsAndIsKept() throws Exception {
		Schedule.today(-1, 8, 0);
		ProgramListView v = AppRunner.tap("scheduleButtonOnClick");
		v.onOptionsItemSelected(shadowOf(v).getOptionsMenu().findItem(R.id.action_filter));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView choices = dialog.getListView();
		assertEquals("Barnmedicin", choices.getAdapter().getItem(0).toString());
		// Clicking the checked first choice unchecks category 1; OK then saves the rest.
		choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle();

		// Day one shows no sessions once category 1 is left out.
		assertEquals(new ArrayList<String>(), titles(v));
		assertFalse(AppRunner.app().getSelectedCategoriesIdNew("barn2017").contains(1));
		assertTrue(AppRunner.app().getSelectedCategoriesIdNew("barn2017").contains(2));
	}

	@Test
	public void searchFindsByTitleOrNothing() throws Exception {
		Schedule.today(-1, 8, 0);
		// The schedule is opened first, then the search intents below.
		AppRunner.tap("scheduleButtonOnClick");
		// Base search intent aimed at the list; each open copies it and adds its own query.
		Intent search = new Intent(Intent.ACTION_SEARCH).setClass(AppRunner.app(), ProgramListView.class);
		ProgramListView hit = AppRunner.open(new Intent(search).putExtra(SearchManager.QUERY, "astma"));
		// "astma" finds "Astma hos barn", so the match here does not depend on letter case.
		assertEquals(Arrays.asList("Astma hos barn"), titles(hit));

		ProgramListView none = AppRunner.open(new Intent(search).putExtra(SearchManager.QUERY, "tandvård"));
		assertEquals(new ArrayList<String>(), titles(none));
		// No match gives an empty list and the no_hits toast.
		assertEquals(none.getString(R.string.no_hits), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void starredSessionGetsAReminderAndIsInMySchedule() throws Exception {
		Schedule.today(-1, 8, 0);
		SettingsListView settings = AppRunner.tap("SETTINGS");
		ListView options = settings.findViewById(R.id.list);
		((ToggleButton) options.getAdapter().getView(0, null, options).findViewById(R.id.settings_cell_toggle)).setChecked(true);

		ProgramListView v = AppRunner.tap("scheduleButtonOnClick");
		ListView list = page(v);
		// Row 1 is "Astma hos barn", id 102; its star makes it a favourite.
		list.getAdapter().getView(1, null, list).findViewById(R.id.program_cell_star).performClick();
		assertEquals(102, AppRunner.app().getFavoritesList().get(0).getId());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) AppRunner.app().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm reminder = null;
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			// Keeps the last alarm whose intent does not have TYPE_FORM set to true, the session
			// reminder.
			if (!shadowOf(a.operation).getSavedIntent().getBooleanExtra(ReminderService.TYPE_FORM, false)) {
				reminder = a;
			}
		}
		// the session starts 10.30 on the conference's first day, tomorrow
		long fiveBefore = new LocalDate().plusDays(1).toLocalDateTime(new LocalTime(10, 25)).toDateTime().getMillis();
		// Session at 10:30 tomorrow minus five minutes gives 10:25.
		assertEquals(fiveBefore, reminder.triggerAtTime);
		// Two alarms: the reminder and one other.
		assertEquals(2, alarms.getScheduledAlarms().size());

		// Runs the reminder's saved intent through ReminderService to post its notification.
		Robolectric.buildIntentService(ReminderService.class, shadowOf(reminder.operation).getSavedIntent()).create().handleIntent();
		List<Notification> shown = shadowOf((NotificationManager) AppRunner.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals("Astma hos barn", shadowOf(shown.get(0)).getContentTitle());
		// Notification text is the session's start and end time, 10.30-12.00.
		assertEquals("10.30-12.00", shadowOf(shown.get(0)).getContentText());

		ProgramListView mine = AppRunner.tap("MY_PROGRAM");
		assertEquals(Arrays.asList("Astma hos barn"), titles(mine));
		ListView mineList = page(mine);
		mineList.getAdapter().getView(0, null, mineList).findViewById(R.id.program_cell_star).performClick();
		assertTrue(AppRunner.app().getFavoritesList().isEmpty());
		// Unstarring from My Schedule removes the favourite and leaves no alarm scheduled.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
