/*
 * Checks the diagnosis list screen: its groups, starring diagnoses as favourites, reordering the
 * favourite groups, and search, plus the same search on the older expandable-list screen. The
 * helpers build each group view afresh through getView with no recycled view, so they read titles
 * and child rows without depending on what is laid out on screen. Favourites are read back from
 * Global as a list of codes, and that order is expected to follow both starring and reordering.
 */
package com.aldadex.general.diagnoseList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.idunnololz.widgets.AnimatedExpandableListView;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.util.Swappable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiagnoseTest {

	/**
	 * Both list screens keep their groups in this DynamicListView; every other helper reads
	 * through its adapter.
	 */
	private static ListAdapter adapter(DiagnoseListViewNew list) {
		return ((DynamicListView) list.findViewById(R.id.activity_dynamiclistview_listview)).getAdapter();
	}

	private static List<String> groups(DiagnoseListViewNew list) {
		ListAdapter a = adapter(list);
		ArrayList<String> titles = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			// Each call builds a new group view, so repeated calls never share views.
			View title = a.getView(i, null, (ViewGroup) list.findViewById(R.id.activity_dynamiclistview_listview)).findViewById(R.id.activity_expandablelistitem_card_title);
			titles.add(((TextView) title.findViewById(R.id.textTitle)).getText().toString());
		}
		return titles;
	}

	/** The diagnosis rows of a group. */
	private static ViewGroup rows(DiagnoseListViewNew list, int group) {
		// The group index is the adapter position, which follows the current order, so after a
		// swap the same index names a different group.
		return adapter(list).getView(group, null, (ViewGroup) list.findViewById(R.id.activity_dynamiclistview_listview)).findViewById(R.id.diagnose_child_item_holder_layout);
	}

	private static List<String> favouriteCodes(Global app) {
		ArrayList<String> codes = new ArrayList<String>();
		// The order of this list is the order of starring or of a later reorder, and the
		// assertions compare it exactly.
		for (Diagnose d : app.getDiagnoseFavoritesList()) codes.add(d.getCode());
		return codes;
	}

	private static DiagnoseListViewNew search(DiagnoseListViewNew from, String query) {
		// A search starts the same activity anew with ACTION_SEARCH and the query extra;
		// AppRunner.follow then returns the started instance.
		from.startActivity(new Intent(Intent.ACTION_SEARCH).setClass(from, DiagnoseListViewNew.class).putExtra(SearchManager.QUERY, query));
		return AppRunner.follow(from, 100);
	}

	@Test
	public void groupsFavouritesAndReorder() {
		Global app = AppRunner.app();
		ConferenceHomeActivity home = AppRunner.home();
		DiagnoseListViewNew list = AppRunner.tap(home, "DIAGNOSE", null);
		assertEquals(Arrays.asList("Andningsorganen", "Skador", "Nervsystemet", "Medfödda missbildningar"), groups(list));
		// The second group holds two diagnoses in the test data.
		assertEquals(2, rows(list, 1).getChildCount());

		// Star a fracture, then asthma.
		rows(list, 1).getChildAt(0).performClick();
		// Starring order sets favourite order: the injury is starred first, so its code leads the
		// list.
		rows(list, 0).getChildAt(0).performClick();
		assertEquals(Arrays.asList("S52.5", "J45.0"), favouriteCodes(app));

		DiagnoseListViewNew fav = AppRunner.tap(home, "DIAGNOSE_FAV", null);
		// The favourites screen shows only groups with a starred diagnosis, in the order of the
		// favourites.
		assertEquals(Arrays.asList("Skador", "Andningsorganen"), groups(fav));
		shadowOf(fav).clickMenuItem(R.id.action_diagnoses_sort);
		// A drag of the second group to the top swaps the two.
		((Swappable) adapter(fav)).swapItems(0, 1);
		assertEquals(Arrays.asList("Andningsorganen", "Skador"), groups(fav));
		assertEquals(Arrays.asList("J45.0", "S52.5"), favouriteCodes(app));

		// Un-star from the favourites list.
		rows(fav, 1).getChildAt(0).performClick();
		assertEquals(Arrays.asList("J45.0"), favouriteCodes(app));
		// A later drag keeps it out.
		((Swappable) adapter(fav)).swapItems(0, 1);
		assertEquals(Arrays.asList("J45.0"), favouriteCodes(app));
	}

	@Test
	public void searchMatchesCodeTitleOrCategory() {
		DiagnoseListViewNew list = AppRunner.tap("DIAGNOSE");
		// Matching ignores case: an upper-case query finds lower-case words.
		DiagnoseListViewNew found = search(list, "FRAKTUR");
		assertEquals(Arrays.asList("Skador"), groups(found));
		assertEquals(2, rows(found, 0).getChildCount());
		// A lower-case code prefix finds the diagnosis by its code.
		found = search(list, "j45");
		assertEquals(Arrays.asList("Andningsorganen"), groups(found));
		assertEquals("Astma, huvudsakligen allergisk", ((TextView) rows(found, 0).getChildAt(0).findViewById(R.id.textTitle)).getText().toString());
		// A match on the category name brings back all rows of that group.
		found = search(list, "nervsystem");
		assertEquals(2, rows(found, 0).getChildCount());
		// A query with no match gives an empty list rather than an error.
		assertTrue(groups(search(list, "xyz")).isEmpty());

		// The older list, on the expandable list replacement, finds the same and opens its groups.
		Intent legacy = new Intent(Intent.ACTION_SEARCH).setClass(list, DiagnoseListView.class)
				.putExtra(SearchManager.QUERY, "fraktur").putExtra("filename", "diagnoses.plist");
		// The older screen is given the data file name as an extra alongside the query.
		DiagnoseListView old = AppRunner.open(legacy);
		AnimatedExpandableListView elv = old.findViewById(R.id.diagnose_list_view_list);
		ExpandableListAdapter a = elv.getExpandableListAdapter();
		assertEquals(1, a.getGroupCount());
		assertEquals(2, a.getChildrenCount(0));
		// Search results open with their group expanded, so child rows can be reached without
		// tapping the group.
		assertTrue(elv.isGroupExpanded(0));
		// Starring child 1 of the only group makes its code the only favourite.
		a.getChildView(0, 1, true, null, elv).findViewById(R.id.diagnose_child_star).performClick();
		assertEquals(Arrays.asList("S42.0"), favouriteCodes(AppRunner.app()));
	}
}
