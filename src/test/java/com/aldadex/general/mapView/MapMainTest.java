/*
 * Opens the conference map and checks hit-testing, search and deep links into rooms. point
 * converts a room's stored position into screen pixels through the image's current matrix, so each
 * tap lands where the room is drawn at the current zoom. panel reads the exhibitor panel's title
 * and room as "title|room", which is "|" when nothing is selected. Maps are reached either through
 * the map chooser from the home screen or by starting MapMain directly with a room or exhibitor
 * extra.
 */
package com.aldadex.general.mapView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.HomeSteps;
import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.aldadex.general.mapView.mapChooser.MapChooseListView;
import com.aldadex.general.objects.MapRoomObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;

@RunWith(RobolectricTestRunner.class)
public class MapMainTest {

	private final Global app = AppRunner.app();

	private MapMain openFirstMap() {
		return openFirstMap(AppRunner.home());
	}

	private MapMain openFirstMap(ConferenceHomeActivity home) {
		AppRunner.press(home, "MAP");
		MapChooseListView chooser = AppRunner.follow(home, 100);
		ListView list = chooser.findViewById(R.id.list);
		// The chooser must list exactly two maps, and the first one is opened.
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).performClick();
		return AppRunner.follow(chooser, 100);
	}

	// where the room's middle (moved down by dy of the map's height) is on screen
	private float[] point(ImageViewTouch image, String roomId, float dy) {
		MapRoomObject mro = app.getMapRoomObjectFromId(roomId, app.getProjectName());
		Drawable d = image.getDrawable();
		// Room coordinates are multiplied by the drawable's intrinsic size, so they are fractions
		// of the map. A room at x 0.2 with width 0.1 on a 1000-pixel-wide map has its centre at
		// 250, and then dy moves the point down by dy times the map's height.
		float[] p = { (mro.getX() + mro.getWidth() / 2) * d.getIntrinsicWidth(), (mro.getY() + mro.getHeight() / 2 + dy) * d.getIntrinsicHeight() };
		// The image matrix then maps drawable pixels to view pixels, taking in the current zoom
		// and pan.
		image.getImageMatrix().mapPoints(p);
		return p;
	}

	private static void tap(View v, float[] p) {
		HomeSteps.touch(v, p[0], p[1]);
	}

	private static String panel(MapMain map) {
		// Both fields are read as they stand, so an empty selection gives "|".
		return ((TextView) map.findViewById(R.id.exhibitor_title)).getText() + "|" + ((TextView) map.findViewById(R.id.exhibitor_room)).getText();
	}

	@Test
	public void tapOnRoomShowsItsExhibitor() {
		MapMain map = openFirstMap();
		ImageViewTouch image = map.findViewById(R.id.image);
		assertTrue(image.getDrawable() != null && image.getWidth() > 0);
		tap(image, point(image, "41", 0));
		assertEquals("Medicinteknik AB|Monter 1", panel(map));
		assertEquals(View.VISIBLE, map.findViewById(R.id.exhibitor_star).getVisibility());
		map.findViewById(R.id.exhibitor_star).performClick();
		// The star saves the exhibitor of the selected room, image.selectedMO, as a favourite.
		assertTrue(app.exhibitorIsInFavorites(app.getExhibitorFromRoom(image.selectedMO)));
	}

	@Test
	public void hitTestPicksPinThenRoomAndClearsOnEmptySpace() {
		MapMain map = openFirstMap();
		ImageViewTouch image = map.findViewById(R.id.image);
		// a tap on the pin's head, above the room's middle
		float[] pin = point(image, "2", 0);
		// The point is moved 16 dp up, converted to pixels by the screen density, so the tap lands
		// on the pin's head rather than on the room centre.
		pin[1] -= 16 * map.getResources().getDisplayMetrics().density;
		tap(image, pin);
		assertEquals("2", image.selectedMO.getId());
		// with the pins hidden, the room under the finger counts
		MenuBuilder menu = new MenuBuilder(map);
		// The options menu is built on a hand-made MenuBuilder, so the action's title can be read
		// after it is selected.
		map.onCreateOptionsMenu(menu);
		map.onOptionsItemSelected(menu.findItem(R.id.action_show_pins));
		// Once pins are hidden, the action's title reads show_pins.
		assertEquals(map.getString(R.string.show_pins), menu.findItem(R.id.action_show_pins).getTitle());
		// Moving 5% of the map's height below room 4's centre, with pins hidden, selects the room
		// under the finger.
		tap(image, point(image, "4", 0.05f));
		assertEquals("Utställningshallen|Utställningshallen", panel(map));
		// A quarter of the map's height below room 1 is empty space, so the selection and the
		// panel are both cleared.
		tap(image, point(image, "1", 0.25f));
		assertNull(image.selectedMO);
		assertEquals("|", panel(map));
	}

	@Test
	public void searchPicksRoomAndZooms() {
		// from the launcher, Svenska picked in the first-run language dialog, with no visit to the exhibitors first
		ConferenceHomeActivity home = HomeSteps.start();
		ViewGroup cells = ShadowDialog.getLatestDialog().findViewById(R.id.language_dialog_info_list);
		// The Svenska cell is found by the position of "sv" in the supported languages, as the
		// dialog lists them in that order.
		HomeSteps.click(cells.getChildAt(app.getSL().getSupportedLanguages().indexOf("sv")), "Svenska");
		MapMain map = openFirstMap(home);
		ImageViewTouch image = map.findViewById(R.id.image);
		// search and pins are the menu's items, shown by their titles; the layout's image buttons, which no tap reaches, don't show
		assertFalse(map.findViewById(R.id.searchButton).isShown() || map.findViewById(R.id.pinButton).isShown());
		shadowOf(map).clickMenuItem(R.id.action_search);
		Intent next = AppRunner.started(map, 10);
		MapSearchListView search = AppRunner.open(next);
		ListView list = search.findViewById(R.id.slide_abstract_list);
		View row = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (((TextView) v.findViewById(R.id.program_cell_title)).getText().toString().equals("Barnhälsa Förlag"))
				row = v;
		}
		// The row whose title matches is the one clicked, and the search screen then finishes with
		// a result.
		row.performClick();
		assertTrue(search.isFinishing());
		// The search's result code and intent are delivered back to the map as its activity
		// result.
		shadowOf(map).receiveResult(next, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertEquals("42", image.selectedMO.getId());
		assertEquals("Barnhälsa Förlag|Monter 2", panel(map));
		// A picked room is zoomed into, so the scale rises above 2.
		assertTrue(image.getScale() > 2);
	}

	private MapMain openWith(String key, Serializable value) {
		// Both deep-link tests use the project's first map as "map_object" and add one more extra.
		Intent intent = new Intent(app, MapMain.class);
		intent.putExtra("map_object", app.getMapList(app.getProjectName()).get(0));
		intent.putExtra(key, value);
		// The home screen is brought up before MapMain is started on its own.
		AppRunner.home();
		return AppRunner.open(intent);
	}

	@Test
	public void opensZoomedToSessionOrExhibitorRoom() {
		// as a session's map link and an exhibitor's map button start it
		MapMain map = openWith("room", "2");
		assertEquals("Sal B|Sal B", panel(map));
		assertTrue(((ImageViewTouch) map.findViewById(R.id.image)).getScale() > 2);
		map = openWith("exhibitor", app.getExhibitorWithId("4"));
		assertEquals("Östra Vårdbolaget|Monter 4", panel(map));
		assertTrue(((ImageViewTouch) map.findViewById(R.id.image)).getScale() > 2);
	}
}
