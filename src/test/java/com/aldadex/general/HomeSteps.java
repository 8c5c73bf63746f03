package com.aldadex.general;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;

import com.drarerio.barn2017.ConferenceBARNVECKAN2017;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/** Job-test steps: the app started from its launcher, as a user starts it, and what the system does for its screens. */
public final class HomeSteps {

	private HomeSteps() {
	}

	/** Launcher, splash and the home screen it opens, once the splash's data loader has prepared the files and lists. */
	public static ConferenceHomeActivity start() {
		Activity splash = AppRunner.follow(AppRunner.open(new Intent(AppRunner.app(), ConferenceBARNVECKAN2017.class)), 0);
		Intent[] next = new Intent[1];
		AppRunner.waitFor(() -> next[0] != null || (next[0] = AppRunner.started(splash, 100)) != null);
		AppRunner.waitFor(() -> new File(AppRunner.app().getStoragePath(), "notUploadedUnconferenceMap.txt").exists()
				&& !AppRunner.app().getMapRoomIds().isEmpty());
		return AppRunner.open(next[0]);
	}

	/** The next intent any screen started, or fails. */
	public static Intent nextIntent() {
		Intent next = shadowOf(AppRunner.app()).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("no activity started");
		}
		return next;
	}

	/** The intent the action-bar search view submits to its searchable screen (Robolectric's SearchManager has no searchable info). */
	public static Intent search(Activity searchable, String query) {
		return new Intent(Intent.ACTION_SEARCH).setClass(searchable, searchable.getClass()).putExtra(SearchManager.QUERY, query);
	}
}
