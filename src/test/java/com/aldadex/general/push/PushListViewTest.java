/*
 * Robolectric tests of the push inbox, the news feed and the unread count behind the home badge.
 * The titles helper builds each inbox cell from the adapter and can keep only unread ones, those
 * whose read marker is visible. One test opens the inbox, reads one push, leaves, and checks the
 * badge. The others open the news feed from the home ticker and check that read ids for pushes no
 * longer listed are not counted.
 */
package com.aldadex.general.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.HomeSteps;
import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PushListViewTest {

	/**
	 * Application object, fetched again for each test instance.
	 */
	private final Global app = AppRunner.app();

	private static ArrayList<String> titles(PushListView pushes, boolean unreadOnly) {
		StaggeredGridView grid = pushes.findViewById(R.id.pushes_list_grid_view);
		ListAdapter a = grid.getAdapter();
		ArrayList<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			View cell = a.getView(i, null, grid);
			// The marker view is visible on unread cells, where it reads "Oläst", so unreadOnly
			// keeps just the unread titles.
			if (!unreadOnly || cell.findViewById(R.id.push_cell_read).getVisibility() == View.VISIBLE)
				out.add(((TextView) cell.findViewById(R.id.push_cell_title)).getText().toString());
		}
		return out;
	}

	@Test
	public void inboxNewestFirstWithReadMarksAndBadge() {
		// A controller rather than an activity, so the home screen can later be paused and
		// resumed.
		ActivityController<ConferenceHomeActivity> homeScreen = AppRunner.homeController();
		ConferenceHomeActivity home = homeScreen.get();
		shadowOf(Looper.getMainLooper()).idle();
		// Badge found by its tag in the home grid; its text is checked only after home resumes.
		TextView badge = home.findViewById(R.id.win8_gridlayout).findViewWithTag("4");
		assertEquals(5, app.getNbrOfNotReadPush());
		AppRunner.press(home, "PUSH");
		Intent next = AppRunner.started(home, 100);
		// Builds the inbox from the intent home started, with a controller so it can be paused.
		ActivityController<PushListView> inboxScreen = Robolectric.buildActivity(PushListView.class, next).setup();
		PushListView inbox = inboxScreen.get();
		assertEquals(Arrays.asList("Utvärdering", "Middag ikväll", "Lokalbyte", "Välkommen!"), titles(inbox, false));

		StaggeredGridView grid = inbox.findViewById(R.id.pushes_list_grid_view);
		TextView marker = grid.getChildAt(0).findViewById(R.id.push_cell_read);
		HomeSteps.assertShown("unread marker not seen", marker);
		assertEquals("Oläst", marker.getText().toString());
		// Opening the third push shows its message and marks it read: the unread list loses
		// "Lokalbyte" and the count drops from 5 to 4.
		grid.getAdapter().getView(2, null, grid).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Astma hos barn hålls i Sal B.", shadowOf(dialog).getMessage().toString());
		assertEquals(Arrays.asList("Utvärdering", "Middag ikväll", "Välkommen!"), titles(inbox, true));
		assertEquals(4, app.getNbrOfNotReadPush());

		// leaving the inbox marks all it listed read; the news-only item stays unread
		homeScreen.pause();
		inboxScreen.pause();
		homeScreen.resume();
		// Leaving marked the four listed pushes read, so of the 5 unread only the news-only item
		// is left, and the badge reads 1.
		assertEquals("1", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
	}

	@Test
	public void tickerOpensNewsFeed() {
		ConferenceHomeActivity home = AppRunner.home();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Middag ikväll", ((TextView) home.findViewById(R.id.win8_news_feed_title)).getText().toString());
		home.findViewById(R.id.win8_news_feed_layout).performClick();
		PushListView news = AppRunner.follow(home, 100);
		// The ticker opens the same PushListView with the news-feed extra set.
		assertTrue(news.getIntent().getBooleanExtra(PushListView.IS_NEWS_FEED, false));
		assertEquals(Arrays.asList("Utställningen", "Middag ikväll"), titles(news, false));
	}

	@Test
	public void unreadCountIgnoresPushesNoLongerListed() {
		AppRunner.home();
		app.addReadPushIds(new HashSet<Integer>(Arrays.asList(1, 77, 78)));
		// Only id 1 is listed, so the count drops from 5 to 4; ids 77 and 78 are ignored.
		assertEquals(4, app.getNbrOfNotReadPush());
	}
}
