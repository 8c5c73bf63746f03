package com.aldadex.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.concurrent.TimeUnit;

/** Runs the app's screens under Robolectric as the system would: each started activity is built from its intent. */
public final class AppRunner {

	private AppRunner() {
	}

	/** Creates, starts and resumes the activity the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the main looper run for the given time, then returns the next activity the screen started, or null. */
	public static Intent started(Activity from, long millis) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
		return Shadows.shadowOf(from).getNextStartedActivity();
	}

	/** Opens the next activity the screen started (after up to the given time), or fails. */
	public static <T extends Activity> T follow(Activity from, long millis) {
		Intent next = started(from, millis);
		if (next == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		}
		return open(next);
	}
}
