/*
 * Checks the speaker lists built from session data. The first test covers the full list and its
 * default order, the first-name sort, and the column toggle saved in preferences. It then covers a
 * favourite star, the details screen, a search and the favourites entry in My event. The second
 * test compares the role-filtered lists. It shows that people who are only co-authors are left out
 * of the schedule list but stay in the full list.
 */
package com.aldadex.general.authorView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.AppRunner;
import com.aldadex.general.HomeSteps;
import com.aldadex.general.R;
import com.aldadex.general.authorView.slide.AuthorSlideView;
import com.aldadex.general.myEventView.MyEventListView;
import com.aldadex.general.objects.NameObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeakersTest {

	/**
	 * Collects display names in list order, so that a whole list can be compared as one string.
	 */
	private static List<String> names(AuthorTableView list) {
		List<String> names = new ArrayList<String>();
		for (NameObject n : list.nameList) {
			names.add(n.getFirstLastName());
		}
		return names;
	}

	private static View row(AuthorTableView list, int position) {
		// Rows exist only after the grid lays them out, so this waits until a child exists at this
		// position.
		AppRunner.waitFor(() -> list.gridView.getChildCount() > position);
		return list.gridView.getChildAt(position);
	}

	@Test
	public void speakersListSortSearchFavouriteAndDetails() {
		ConferenceHomeActivity home = HomeSteps.start();
		AuthorListView list = AppRunner.tap(home, "PEOPLE_AUTHOR_ALL", null);
		// each person once, though several of them speak or moderate in many sessions
		assertEquals("[Zacharias Ahlin, Björn Berg, Cecilia Carlsson, David Dahl, Eva Ek, Fredrik Falk, Gustav Gran, Anna Wallin, Åsa Öberg]",
				names(list).toString());

		// The default order is by last name; this menu item reorders by first name, and Å still
		// sorts after Z.
		shadowOf(list).clickMenuItem(R.id.action_sort_first_name);
		assertEquals("[Anna Wallin, Björn Berg, Cecilia Carlsson, David Dahl, Eva Ek, Fredrik Falk, Gustav Gran, Zacharias Ahlin, Åsa Öberg]",
				names(list).toString());
		int columns = list.mColumns;
		shadowOf(list).clickMenuItem(R.id.action_list_change);
		assertNotEquals(columns, list.mColumns);
		// The toggle flips the column count, and the stored author_list_single_item flag is true
		// exactly when one column is shown.
		assertEquals(list.mColumns == 1, AppRunner.app().getSharedPreferences().getBoolean("author_list_single_item", false));

		View first = row(list, 0);
		first.findViewById(R.id.cell_star_button).performClick();
		assertEquals(1, AppRunner.app().getAuthorFavoritesList().size());
		first.performClick();
		AuthorSlideView details = AppRunner.next(list);
		// The speaker details are expected to have two tabs.
		assertEquals(2, details.getSupportActionBar().getTabCount());

		// The search intent is built for this list and started from it, which gives a new list
		// holding only the matches.
		list.startActivity(HomeSteps.search(list, "uppsala"));
		AuthorListView hits = AppRunner.next(list);
		assertEquals("[David Dahl]", names(hits).toString());

		MyEventListView myEvent = AppRunner.tap(home, "personalButtonOnClick", null);
		ListView rows = myEvent.findViewById(R.id.list);
		// The test relies on My event position 3 being speaker favourites. On failure, the assert
		// message prints the names found.
		rows.getAdapter().getView(3, null, rows).performClick();
		AuthorListView favourites = AppRunner.next(myEvent);
		assertEquals(names(favourites).toString(), 1, favourites.nameList.size());
	}

	@Test
	public void guestsAndAuthorsOnlyListsComeFromTheSessionArrays() {
		ConferenceHomeActivity home = HomeSteps.start();
		AuthorListView guests = AppRunner.tap(home, "PEOPLE_GUEST", null);
		assertEquals("[Cecilia Carlsson, Fredrik Falk]", names(guests).toString());
		AuthorListView authorsAndModerators = AppRunner.tap(home, "PEOPLE_AUTHOR_SCHEDULE", null);
		// Gustav Gran is only ever a co-author
		assertEquals(8, authorsAndModerators.nameList.size());
		assertFalse(names(authorsAndModerators).contains("Gustav Gran"));
		assertTrue(names(AppRunner.tap(home, "PEOPLE_AUTHOR_ALL", null)).contains("Gustav Gran"));
	}
}
