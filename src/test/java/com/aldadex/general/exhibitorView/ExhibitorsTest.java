/*
 * Checks the exhibitor grid, its detail page with map, contact and favourite actions, and its
 * search. Row texts come from building each adapter position afresh with getView. The layout
 * checks use the grid's attached children instead, because only those have real window positions.
 * The detail test goes from the grid to the slide view, finds the general page among its
 * fragments, and reads each started intent through HomeSteps.nextIntent.
 */
package com.aldadex.general.exhibitorView;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.HomeSteps;
import com.aldadex.general.R;
import com.aldadex.general.exhibitorView.slide.ExhibitorSlideView;
import com.aldadex.general.exhibitorView.slideFragments.ExhibitorGeneralFragment;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.webBrowser.WebBrowser;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorsTest {

	/** The exhibitor names on the grid's rows, in order. */
	private static List<String> titles(ExhibitorListView list) {
		StaggeredGridView grid = list.findViewById(R.id.exhibitor_list_grid_view);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.exhibitor)).getText().toString());
		}
		return titles;
	}

	private static View row(ExhibitorListView list, String title) {
		StaggeredGridView grid = list.findViewById(R.id.exhibitor_list_grid_view);
		// The position comes from titles(), so both follow the adapter's current order.
		return grid.getAdapter().getView(titles(list).indexOf(title), null, grid);
	}

	/**
	 * The failure message names the cell, the icon width, its offset inside the cell and the cell
	 * width, so a clipped icon can be traced.
	 */
	private static void assertWhole(View cell, View icon) {
		int[] c = new int[2], v = new int[2];
		cell.getLocationInWindow(c);
		icon.getLocationInWindow(v);
		String where = ((TextView) cell.findViewById(R.id.exhibitor)).getText() + ": " + icon.getWidth() + " px at " + (v[0] - c[0]) + " in " + cell.getWidth();
		HomeSteps.assertShown(where, icon);
		// The icon's left and right edges, in window coordinates, must lie within the cell's.
		assertTrue(where, v[0] >= c[0] && v[0] + icon.getWidth() <= c[0] + cell.getWidth());
		// A width of at least the drawable's intrinsic width means the icon is not shrunk.
		assertTrue(where, icon.getWidth() >= ((ImageView) icon).getDrawable().getIntrinsicWidth());
	}

	@Test
	public void exhibitorListDetailsMapContactsAndFavourite() {
		ExhibitorListView list = AppRunner.tap(HomeSteps.start(), "exhibitorsButtonOnClick", null);
		assertEquals("[Barnhälsa Förlag, Medicinteknik AB, Ortopedi Norden, Östra Vårdbolaget]", titles(list).toString());

		// each shown cell's star and arrow lie whole inside it, at their own size
		StaggeredGridView grid = list.findViewById(R.id.exhibitor_list_grid_view);
		// All four exhibitors must be attached as children, so the loop checks every cell.
		assertEquals(4, grid.getChildCount());
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			assertWhole(cell, cell.findViewById(R.id.exhibitor_cell_star_button));
			assertWhole(cell, cell.findViewById(R.id.disclosure_arrow));
		}

		// One exhibitor is starred from the grid and another added from its detail page below,
		// which is why two favourites are expected.
		row(list, "Ortopedi Norden").findViewById(R.id.exhibitor_cell_star_button).performClick();
		row(list, "Medicinteknik AB").performClick();
		ExhibitorSlideView details = AppRunner.next(list);
		View page = null;
		// The general page is whichever fragment is an ExhibitorGeneralFragment; if none is, page
		// stays null and the next line throws.
		for (Fragment f : details.getSupportFragmentManager().getFragments()) {
			if (f instanceof ExhibitorGeneralFragment) {
				page = f.getView();
			}
		}
		assertEquals("Medicinteknik AB", ((TextView) page.findViewById(R.id.slide_exhibitor_general_exhibitor_text)).getText().toString());
		page.findViewById(R.id.slide_exhibitor_general_add_to_event_layout).performClick();
		assertEquals(2, AppRunner.app().getExhibitorFavoritesList().size());

		page.findViewById(R.id.slide_exhibitor_general_map_layout).performClick();
		Intent map = HomeSteps.nextIntent();
		assertEquals(MapMain.class.getName(), map.getComponent().getClassName());
		// The map intent carries the exhibitor's room as a string extra.
		assertEquals("41", map.getStringExtra("room"));

		ListView contacts = page.findViewById(R.id.slide_exhibitor_general_contact_list);
		// Contact rows come in the order phone, e-mail, web; each click starts an intent that
		// nextIntent returns.
		contacts.getAdapter().getView(0, null, contacts).performClick();
		assertEquals("tel:+46811111111", HomeSteps.nextIntent().getDataString());
		contacts.getAdapter().getView(1, null, contacts).performClick();
		// The e-mail action arrives wrapped, with the mail intent itself inside EXTRA_INTENT.
		Intent mail = HomeSteps.nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("info@medicinteknik.example", mail.getData().getSchemeSpecificPart());
		contacts.getAdapter().getView(2, null, contacts).performClick();
		Intent web = HomeSteps.nextIntent();
		assertEquals(WebBrowser.class.getName(), web.getComponent().getClassName());
	}

	@Test
	public void searchMatchesTitleCategoryAndRoom() {
		ExhibitorListView list = AppRunner.tap(HomeSteps.start(), "exhibitorsButtonOnClick", null);
		// HomeSteps.search builds the search intent; each result is a new list activity, taken
		// with AppRunner.next.
		list.startActivity(HomeSteps.search(list, "medicinteknik"));
		// Matching ignores case, and one query can match more than one exhibitor.
		assertEquals("[Medicinteknik AB, Ortopedi Norden]", titles(AppRunner.next(list)).toString());
		// An upper-case room label finds the exhibitor in that room.
		list.startActivity(HomeSteps.search(list, "MONTER 4"));
		assertEquals("[Östra Vårdbolaget]", titles(AppRunner.next(list)).toString());
		list.startActivity(HomeSteps.search(list, "förlag"));
		assertEquals("[Barnhälsa Förlag]", titles(AppRunner.next(list)).toString());
	}
}
