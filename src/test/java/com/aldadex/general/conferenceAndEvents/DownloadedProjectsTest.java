package com.aldadex.general.conferenceAndEvents;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.aldadex.general.splashScreen.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadedProjectsTest {

	private final Global app = (Global) RuntimeEnvironment.getApplication();

	/** Job 3: add an event by code (a wrong code refused), open it from the grid, drag it to the trash. */
	@Test
	public void addOpenAndDelete() throws Exception {
		// The screen log-out opens in a multi-app build.
		DownloadedProjects grid = AppRunner.open(new Intent(app, DownloadedProjects.class));
		grid.findViewById(R.id.cae_add_project_holder).performClick();
		AddProjectView add = AppRunner.follow(grid, 100);
		EditText code = add.findViewById(R.id.cae_project_code);
		code.setText("NOT-A-CODE");
		add.findViewById(R.id.cae_fetch_project_holder).performClick();
		AppRunner.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.wrong_credentials), ShadowToast.getTextOfLatestToast());

		code.setText("EVENT2017");
		add.findViewById(R.id.cae_fetch_project_holder).performClick();
		assertEquals(SplashScreen.class.getName(), AppRunner.waitForStart(add).getComponent().getClassName());
		assertEquals("sample_event", app.getProjectName());
		assertTrue(new File(app.getFilesDir(), "sample_event/downloadable_files.plist").exists());
		assertEquals(1, app.getDownloadedProjectListAppUsers().size());

		// Logged out: the grid shows the downloaded event; a tap logs in to it again.
		app.getSharedPreferencesRoot().edit().remove("ACTIVE_APP_USER").commit();
		grid = AppRunner.open(new Intent(app, DownloadedProjects.class));
		RecyclerView tiles = grid.findViewById(R.id.cae_projects_recycler_view);
		assertEquals(1, tiles.getAdapter().getItemCount());
		View tile = tiles.getChildAt(0).findViewById(R.id.win8_button_layout);
		assertEquals("Sample Event 2017", ((TextView) tile.findViewById(R.id.win8_button_text)).getText().toString());
		tile.performClick();
		assertTrue(app.getSharedPreferencesRoot().getString("ACTIVE_APP_USER", "").contains("sample_event"));
		assertEquals(SplashScreen.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());

		tile.performLongClick();
		DragEvent drop = ReflectionHelpers.callConstructor(DragEvent.class);
		ReflectionHelpers.setField(drop, "mAction", DragEvent.ACTION_DROP);
		View trash = grid.findViewById(R.id.cae_projects_trash_holder);
		View.OnDragListener onDrag = ReflectionHelpers.getField(ReflectionHelpers.getField(trash, "mListenerInfo"), "mOnDragListener");
		onDrag.onDrag(trash, drop);
		assertEquals(app.getString(R.string.cae_successfully_deleted), ShadowToast.getTextOfLatestToast());
		assertEquals(0, app.getDownloadedProjectListAppUsers().size());
		assertFalse(new File(app.getFilesDir(), "sample_event").exists());
	}
}
