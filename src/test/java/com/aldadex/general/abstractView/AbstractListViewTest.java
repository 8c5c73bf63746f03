/*
 * Tests the list screen of sessions and abstracts: which sessions the ongoing-program entry lists
 * at a faked conference day and time, the order the abstract list sorts titles in, opening an
 * entry into its slide view on the abstract page, and searches with and without hits. Screens are
 * reached through AppRunner's home screen and dispatcher, and the faked clock is put back after
 * each test.
 */
package com.aldadex.general.abstractView;

import android.app.SearchManager;
import android.content.Intent;
import android.widget.ListView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.scheduleView.Schedule;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AbstractListViewTest {

	/**
	 * A test may fix Joda-Time's current time; returning it to the system clock after each test
	 * keeps a faked moment from reaching the next test.
	 */
	@After
	public void clock() {
		DateTimeUtils.setCurrentMillisSystem();
	}

	private static List<String> titles(AbstractListView v) {
		// Reads the title text of each row of the screen's list, in display order.
		return Schedule.cells((ListView) v.findViewById(R.id.slide_abstract_list), R.id.program_cell_title);
	}

	/** The sessions PROGRAM_ONGOING lists at that conference day and time, or null for its "none" dialog. */
	private static List<String> ongoing(int day, int hour, int minute) throws Exception {
		// The day and time are set before the home screen opens and the entry is pressed, so both
		// see that moment.
		Schedule.today(day, hour, minute);
		ConferenceHomeActivity home = AppRunner.home();
		AppRunner.press(home, "PROGRAM_ONGOING");
		// A null intent means the press started no screen within 100 ms of main-looper time.
		Intent next = AppRunner.started(home, 100);
		return next == null ? null : titles((AbstractListView) AppRunner.open(next));
	}

	@Test
	public void listsTheSessionsRunningNow() throws Exception {
		// Day 1 at 10:15 falls within exactly one listed session.
		assertEquals(Arrays.asList("A3 - Frakturer i växande skelett"), ongoing(1, 10, 15));
	}

	@Test
	public void nowIsTheConferenceDayAndTheTimeWithinStartAndEnd() throws Exception {
		// the first session ended 10.00 and the next starts 10.30
		assertNull(ongoing(0, 10, 15));
		// all-day exhibition runs to 23.59, the dinner ended 23.00
		assertEquals(Arrays.asList("Utställningen är öppen"), ongoing(2, 23, 30));
		// start and end minute both count; free papers (FF) are not listed
		assertEquals(Arrays.asList("Utställningen är öppen", "Del 1: Akutmottagningen", "Symposium: Barnsjukvård i förändring", "Del 2: Vårdkedjan"), ongoing(2, 10, 0));
		// a day outside the conference
		assertNull(ongoing(5, 10, 15));
	}

	@Test
	public void listsAbstractsInSwedishOrderAndOpensTheAbstractFirst() throws Exception {
		// Opens a new home screen, presses its ABSTRACT entry and opens the list it starts.
		AbstractListView v = AppRunner.tap("ABSTRACT");
		// by title, numbers aside, with å, ä, ö last
		assertEquals(Arrays.asList("A2 - Astma hos barn", "A3 - Frakturer i växande skelett", "FF1 - Fria föredrag: Omvårdnad",
				"P1 - Postersession: Smärtlindring", "Årets fall: Barnortopedi", "Ätstörningar hos unga", "A1 - Öppning av konferensen"), titles(v));

		// Tapping the row sorted last, found by its title text, checks that a row opens its own
		// abstract whatever its position.
		Schedule.tap((ListView) v.findViewById(R.id.slide_abstract_list), R.id.program_cell_title, "A1 - Öppning av konferensen");
		AbstractSlideView slide = AppRunner.follow(v, 100);
		// The slide view opened from this list starts on the abstract page rather than the general
		// one.
		assertEquals(AbstractSlideView.PAGE_ABSTRACT, (int) slide.getPages().get(0));
	}

	@Test
	public void searchWithoutMatchShowsNothing() throws Exception {
		AppRunner.tap("ABSTRACT");
		// One search intent is copied per query, so each search opens a new list screen with only
		// the query changed.
		Intent search = new Intent(Intent.ACTION_SEARCH).setClass(AppRunner.app(), AbstractListView.class);
		// Neither matching title contains the query, so the match comes from other fields of the
		// entries.
		AbstractListView hit = AppRunner.open(new Intent(search).putExtra(SearchManager.QUERY, "öberg"));
		assertEquals(Arrays.asList("FF1 - Fria föredrag: Omvårdnad", "P1 - Postersession: Smärtlindring"), titles(hit));
		AbstractListView none = AppRunner.open(new Intent(search).putExtra(SearchManager.QUERY, "tandvård"));
		assertEquals(Collections.emptyList(), titles(none));
		// An empty result also shows the "no hits" toast.
		assertEquals(none.getString(R.string.no_hits), ShadowToast.getTextOfLatestToast());
	}
}
