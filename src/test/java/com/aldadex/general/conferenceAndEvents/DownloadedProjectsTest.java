/*
 * Drives the event grid shown after log-out through one flow: adding an event by its code, opening
 * it from its tile, then deleting it by dragging the tile onto the trash. Each phase reopens the
 * grid with AppRunner.open on the activity that HomeSteps.logOut returns. The state each phase
 * checks is whatever the previous phase left in Global's files and preferences, so the phases must
 * run in this order. The two helpers read the grid's RecyclerView and its first tile.
 */
package com.aldadex.general.conferenceAndEvents;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.HomeSteps;
import com.aldadex.general.R;
import com.aldadex.general.global.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Client build (mvn test -Pclient). */
@RunWith(RobolectricTestRunner.class)
public class DownloadedProjectsTest {

	/**
	 * Shared application object; its project name, files dir and preferences are read to check
	 * what each step stored.
	 */
	private final Global app = AppRunner.app();

	/** After log-out, add an event by code (a wrong code refused), open it from the grid, drag it to the trash. */
	@Test
	public void addOpenAndDelete() throws Exception {
		DownloadedProjects grid = AppRunner.open(HomeSteps.logOut(HomeSteps.logIn(HomeSteps.clientLogin(), "demo", "demo123")));
		// The grid starts empty, so the later counts of 1 and 0 measure exactly the added event
		// and then its deletion.
		assertEquals(0, tiles(grid).getAdapter().getItemCount());
		HomeSteps.click(grid.findViewById(R.id.cae_add_project_holder), app.getString(R.string.cae_add_event));
		AddProjectView add = AppRunner.follow(grid, 100);
		EditText code = add.findViewById(R.id.cae_project_code);
		code.setText("NOT-A-CODE");
		HomeSteps.click(add.findViewById(R.id.cae_fetch_project_holder), "Hämta");
		// The refusal comes back as a toast after an asynchronous step, so the test waits for any
		// toast before comparing its text.
		AppRunner.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.wrong_credentials), ShadowToast.getTextOfLatestToast());

		code.setText("EVENT2017");
		HomeSteps.click(add.findViewById(R.id.cae_fetch_project_holder), "Hämta");
		// A valid code downloads the project and passes the splash to the home screen; the file
		// check below confirms the download reached disk under the project's folder.
		ConferenceHomeActivity home = HomeSteps.splashToHome(add);
		assertEquals("sample_event", app.getProjectName());
		assertTrue(new File(app.getFilesDir(), "sample_event/downloadable_files.plist").exists());

		// Logged out: the grid shows the added event on its tile; a tap opens it.
		grid = AppRunner.open(HomeSteps.logOut(home));
		assertEquals(1, tiles(grid).getAdapter().getItemCount());
		// the white title on the screen's background picture, with the event's icon
		ImageView background = grid.findViewById(R.id.cae_background_image), icon = tile(grid).findViewById(R.id.win8_button_image);
		// Both images are set asynchronously; a click before they arrive would tap a tile without
		// its artwork.
		AppRunner.waitFor(() -> background.getDrawable() != null && icon.getDrawable() != null);
		HomeSteps.click(tile(grid), "Sample Event 2017");
		// Tapping a tile stores the event's project in the active user preference before the home
		// screen appears.
		assertTrue(app.getSharedPreferencesRoot().getString("ACTIVE_APP_USER", "").contains("sample_event"));
		home = HomeSteps.splashToHome(grid);
		assertEquals("sample_event", app.getProjectName());

		// Logged out again: a long press drags the tile to the trash.
		grid = AppRunner.open(HomeSteps.logOut(home));
		View tile = tile(grid), trash = grid.findViewById(R.id.cae_projects_trash_holder);
		tile.performLongClick();
		// The long press is what brings up the trash; a width of zero would mean it is still
		// collapsed.
		assertTrue(trash.isShown() && trash.getWidth() > 0);
		// Robolectric cannot perform a real drag, so a drop event is built by reflection and
		// handed straight to the trash's own drag listener, read from the View's private listener
		// info.
		DragEvent drop = ReflectionHelpers.callConstructor(DragEvent.class);
		ReflectionHelpers.setField(drop, "mAction", DragEvent.ACTION_DROP);
		View.OnDragListener onDrag = ReflectionHelpers.getField(ReflectionHelpers.getField(trash, "mListenerInfo"), "mOnDragListener");
		onDrag.onDrag(trash, drop);
		assertEquals(app.getString(R.string.cae_successfully_deleted), ShadowToast.getTextOfLatestToast());
		assertEquals(0, tiles(grid).getAdapter().getItemCount());
		// Deleting removes both the tile and the project's folder under the files dir.
		assertFalse(new File(app.getFilesDir(), "sample_event").exists());
	}

	private static RecyclerView tiles(DownloadedProjects grid) {
		return grid.findViewById(R.id.cae_projects_recycler_view);
	}

	private static View tile(DownloadedProjects grid) {
		// Takes child 0 of the RecyclerView, so at least one tile must be laid out; with none,
		// getChildAt returns null and this throws.
		return tiles(grid).getChildAt(0).findViewById(R.id.win8_button_layout);
	}
}
