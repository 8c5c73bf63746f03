/*
 * Tests the slide view that shows one session in action-bar tabs: the pages and tabs it builds,
 * where the general tab's title sits, whether each tab label has enough contrast, adding the
 * session to favourites, and fetching and sharing its abstract file. A second test opens a block
 * event by passing it as the "pdf" extra and checks it lists its parts and opens the chosen one.
 * Screens are reached through AppRunner, from a home-screen entry or a hand-built intent.
 */
package com.aldadex.general.abstractView.slide;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.HomeSteps;
import com.aldadex.general.R;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.scheduleView.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AbstractSlideViewTest {

	/**
	 * Collects each tab's label from the title view inside its custom tab view, in tab order.
	 */
	private static List<String> tabs(AbstractSlideView v) {
		ActionBar bar = v.getSupportActionBar();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < bar.getTabCount(); i++) {
			out.add(((TextView) bar.getTabAt(i).getCustomView().findViewById(R.id.actionbar_tab_title)).getText().toString());
		}
		return out;
	}

	/** Each tab's label against what shows under it (its own background, or the row's where that is clear): a clear contrast. */
	private static void assertTabsReadable(AbstractSlideView v) {
		ActionBar bar = v.getSupportActionBar();
		for (int i = 0; i < bar.getTabCount(); i++) {
			View tab = bar.getTabAt(i).getCustomView();
			// Both backgrounds are read as plain colours; another drawable type would fail the
			// cast.
			int back = ((ColorDrawable) tab.findViewById(R.id.actionbar_tab_background).getBackground()).getColor();
			// A fully transparent tab background lets the holder's colour show through, so that
			// colour is the one the text is read against.
			if (Color.alpha(back) == 0) {
				back = ((ColorDrawable) tab.findViewById(R.id.actionbar_tab_background_holder).getBackground()).getColor();
			}
			// The ratio is (brighter luminance + 0.05) / (darker + 0.05): white on black gives 21,
			// equal colours give 1, and 4.5 is the floor asserted.
			double contrast = HomeSteps.contrast(((TextView) tab.findViewById(R.id.actionbar_tab_title)).getCurrentTextColor(), back);
			assertTrue(tabs(v).get(i) + " unreadable, contrast " + contrast, contrast >= 4.5);
		}
	}

	@Test
	public void showsTheSessionInTabsAndSharesItsAbstract() throws Exception {
		// The PROGRAM_INNER entry of a new home screen opens a session's slide view.
		AbstractSlideView v = AppRunner.tap("PROGRAM_INNER");
		assertEquals(Arrays.asList(AbstractSlideView.PAGE_GENERAL, AbstractSlideView.PAGE_ABSTRACT, AbstractSlideView.PAGE_NOTE,
				AbstractSlideView.PAGE_DOCUMENTS, AbstractSlideView.PAGE_FORM), v.getPages());
		assertEquals(5, tabs(v).size());
		View root = v.getWindow().getDecorView();
		assertTrue(Schedule.texts(root, R.id.slide_general_title_text).contains("Öppning av konferensen"));
		// the General tab opens at its top: the title shows below the tab row, not scrolled under it
		View tab0 = v.getSupportActionBar().getTabAt(0).getCustomView();
		int[] title = new int[2], tab = new int[2];
		root.findViewById(R.id.slide_general_title_text).getLocationOnScreen(title);
		tab0.getLocationOnScreen(tab);
		// getLocationOnScreen fills [x, y]; the title's top y must be at or below the tab's top
		// plus its height.
		assertTrue("title at " + title[1], title[1] >= tab[1] + tab0.getHeight());
		assertTabsReadable(v);
		// Each of the other four tabs is selected with the looper idled after each, then the first
		// tab again, before the favourite button is clicked.
		for (int i = 1; i < 5; i++) {
			v.getSupportActionBar().setSelectedNavigationItem(i);
			AppRunner.idle();
		}
		v.getSupportActionBar().setSelectedNavigationItem(0);
		AppRunner.idle();

		root.findViewById(R.id.slide_general_add_to_event_image).performClick();
		// The first favourite must carry id 101, the session shown.
		assertEquals(101, AppRunner.app().getFavoritesList().get(0).getId());

		// the abstract tab fetches its file from the project's server folder
		v.getSupportActionBar().setSelectedNavigationItem(1);
		File abs = new File(AppRunner.app().getStoragePath(), "abstract_101.html");
		// Polls up to 200 times with 100 ms sleeps, about 20 s, running the looper each time,
		// until the file has content; a missing file also has length 0.
		for (int i = 0; i < 200 && abs.length() == 0; i++) {
			Thread.sleep(100);
			AppRunner.idle();
		}
		assertTrue(abs.length() > 0);
		// sharing it puts a copy in Downloads
		v.invalidateOptionsMenu();
		AppRunner.idle();
		assertEquals(abs.length(), new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "101.html").length());
	}

	@Test
	public void blockShowsItsEventsAndOpensOne() throws Exception {
		// This screen is opened without the home steps, so shared storage and FileProvider's cache
		// are set up here directly.
		AppRunner.sharedStorage();
		// Event 200 is put in the "pdf" extra, the same key the started intent below carries an
		// event in.
		Intent i = new Intent(AppRunner.app(), AbstractSlideView.class).putExtra("pdf", AppRunner.app().getEventWithId(200));
		AbstractSlideView v = AppRunner.open(i);
		View root = v.getWindow().getDecorView();
		assertEquals(Arrays.asList("Del 1: Akutmottagningen", "Del 2: Vårdkedjan", "Del 3: Diskussion"),
				Schedule.texts(root.findViewById(R.id.slide_general_events_layout), R.id.program_cell_title));
		// Clicks the row titled "Del 2: Vårdkedjan" inside the events layout.
		Schedule.click(root.findViewById(R.id.slide_general_events_layout), R.id.program_cell_title, "Del 2: Vårdkedjan");
		Intent open = shadowOf(v).getNextStartedActivity();
		// The intent started for the chosen part carries it as its "pdf" extra, id 202 for the
		// second part.
		assertEquals(202, ((PdfObject) open.getSerializableExtra("pdf")).getId());
	}
}
