/*
 * Robolectric tests of the graphical schedule. Schedule.today fixes the Joda clock and the
 * conference dates; the timeline is then paged by day, a session is opened, and the workshop view
 * is filtered by category, with the filter's result fed back by hand. The fixed clock is reset
 * after each test.
 */
package com.aldadex.general.scheduleView;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.HomeSteps;
import com.aldadex.general.R;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.scheduleView.filterView.FilterListView;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GraphicalScheduleTest {

	@After
	public void clock() {
		// Returns Joda to the system clock, so the fixed time from Schedule.today does not carry
		// into other tests.
		DateTimeUtils.setCurrentMillisSystem();
	}

	private static List<String> events(View screen) {
		// Visible event titles in the schedule layout, in layout order.
		return Schedule.texts(screen.findViewById(R.id.graphical_schedule_schedule_layout), R.id.graphical_schedule_event_title);
	}

	@Test
	public void timelineShowsADayAtATimeAndOpensASession() throws Exception {
		// With -1 the five-day conference starts tomorrow, and the clock is fixed at 08:00 today.
		Schedule.today(-1, 8, 0);
		GraphicalScheduleRotate g = AppRunner.tap("PROGRAM_GRAPH");
		View root = g.getWindow().getDecorView();
		// Before the conference starts, the timeline opens on its first day.
		assertEquals(Arrays.asList("Öppning av konferensen", "Astma hos barn"), events(root));
		g.findViewById(R.id.graphical_schedule_next_day).performClick();
		AppRunner.idle();
		assertEquals(Arrays.asList("Frakturer i växande skelett"), events(root));
		g.findViewById(R.id.graphical_schedule_previous_day).performClick();
		AppRunner.idle();
		Schedule.click(root, R.id.graphical_schedule_event_title, "Astma hos barn");
		Intent open = shadowOf(g).getNextStartedActivity();
		// The tap starts a screen carrying the session's PdfObject, id 102.
		assertEquals(102, ((PdfObject) open.getSerializableExtra("pdf")).getId());
	}

	@Test
	public void workshopsShowOnlyTheirTypeAndTheChosenCategories() throws Exception {
		Schedule.today(-1, 8, 0);
		GraphicalSchedule g = AppRunner.tap("workshopSessionsButtonOnClick");
		View root = g.getWindow().getDecorView();
		g.findViewById(R.id.graphical_schedule_next_day).performClick();
		AppRunner.idle();
		// The workshop view shows only workshops: one on day two.
		assertEquals(Arrays.asList("Workshop: Gipsteknik"), events(root));

		g.findViewById(R.id.categoryButton).performClick();
		Intent choose = AppRunner.started(g, 100);
		FilterListView filter = AppRunner.open(choose);
		// "Inga" (none) clears the choice; then only Barnmedicin is chosen
		HomeSteps.click(filter.findViewById(R.id.filter_deselect_all), "Inga");
		Schedule.tap((ListView) filter.findViewById(R.id.slide_abstract_list), R.id.filter_cell_text, "Barnmedicin");
		filter.onBackPressed();
		assertTrue(filter.isFinishing());
		// The choice is stored under barn2017: category 1 kept, category 2 dropped.
		assertFalse(AppRunner.app().getSelectedCategoriesIdNew("barn2017").contains(2));
		assertTrue(AppRunner.app().getSelectedCategoriesIdNew("barn2017").contains(1));

		// the workshop is in surgery (Kirurgi), now left out
		shadowOf(g).receiveResult(choose, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		AppRunner.idle();
		assertEquals(Collections.emptyList(), events(root));
	}
}
