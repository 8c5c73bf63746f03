package com.aldadex.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.aldadex.general.config.HomeButton;
import com.aldadex.general.config.SlideMenuConfig;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.projects.Project;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.threads.BackgroundThread;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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

	public static Global app() {
		return (Global) RuntimeEnvironment.getApplication();
	}

	/**
	 * The home screen, opened just after the launcher so it shows no splash again, with the data the start
	 * loader prepares, on a phone with its own id and these permissions granted.
	 */
	public static ConferenceHomeActivity home(String... granted) {
		ConferenceHomeActivity home = homeController(granted).get();
		Shadows.shadowOf(home).getNextStartedActivity();
		return home;
	}

	public static ActivityController<ConferenceHomeActivity> homeController(String... granted) {
		return homeController(new Intent(app(), ConferenceHomeActivity.class), granted);
	}

	/** Opens a downloaded portal project as the portal does: its files in storage, the state reset, the project set. */
	public static void openProject(String name) throws IOException {
		File src = new File("stubs/server/data/projects", name);
		File dst = new File(app().getFilesDir(), name);
		dst.mkdirs();
		for (File f : src.listFiles()) {
			Files.copy(f.toPath(), new File(dst, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Project p = new Project();
		p.setName(name);
		app().resetAllFields();
		app().setInnerProject(p);
	}

	/** The open portal project's home screen, started with an action bar as the portal starts it (else as home). */
	public static ConferenceHomeActivity projectHome(String... granted) {
		Intent intent = new Intent(app(), ConferenceHomeActivity.class).putExtra("show_actionbar", true);
		ConferenceHomeActivity home = homeController(intent, granted).get();
		Shadows.shadowOf(home).getNextStartedActivity();
		return home;
	}

	private static ActivityController<ConferenceHomeActivity> homeController(Intent intent, String... granted) {
		sharedStorage();
		Shadows.shadowOf(app()).grantPermissions(granted);
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-" + System.nanoTime());
		new File(app().getStoragePath()).mkdirs();
		BackgroundThread.checkFavoriteFilesAndNotes(app());
		app().getExhibitorList(app().getProjectName());
		app().setLatestPause(System.currentTimeMillis());
		return Robolectric.buildActivity(ConferenceHomeActivity.class, intent).setup();
	}

	/**
	 * One external storage, as on a phone, whose root holds the public Download folder; and
	 * FileProvider's static root cache emptied, since each test has new folders.
	 */
	public static void sharedStorage() {
		ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
		try {
			Field cache = FileProvider.class.getDeclaredField("sCache");
			cache.setAccessible(true);
			((Map<?, ?>) cache.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Presses the first home button, else sliding-menu row, with this selector (and object, if not null) through the app's dispatcher. */
	public static void press(SlidingMenuActivity from, String selector, String object) {
		ArrayList<HomeButton> all = new ArrayList<HomeButton>(app().getHomeConfig(app().getProjectName()).getButtons());
		SlideMenuConfig smc = app().getSlideMenuConfig(app().getProjectName());
		all.addAll(smc.getTopMenu());
		all.addAll(smc.getMyEventMenu());
		all.addAll(smc.getMainMenu());
		for (HomeButton hb : all) {
			if (hb.getMethod().equals(selector) && (object == null || object.equals(hb.getObject()))) {
				push(from, new Pushable(hb));
				return;
			}
		}
		throw new AssertionError("no button " + selector);
	}

	public static void press(SlidingMenuActivity from, String selector) {
		press(from, selector, null);
	}

	/** Presses the entry (see press) and opens the screen it starts. */
	public static <T extends Activity> T tap(SlidingMenuActivity from, String selector, String object) {
		press(from, selector, object);
		return next(from);
	}

	/** Presses the entry with this selector on a new home screen and opens the screen it starts. */
	public static <T extends Activity> T tap(String selector) {
		return tap(home(), selector, null);
	}

	/** Runs the app's dispatcher for this entry and opens the screen it starts. */
	public static <T extends Activity> T dispatch(SlidingMenuActivity from, Pushable p) {
		push(from, p);
		return next(from);
	}

	private static void push(SlidingMenuActivity from, Pushable p) {
		app().homeButtonOnClick(p, from, Global.GAClickName.HOME);
		idle();
	}

	/** Opens the screen the activity started; the leaving screen's pause time is set as its onPause would. */
	public static <T extends Activity> T next(Activity from) {
		app().setLatestPause(System.currentTimeMillis());
		return follow(from, 100);
	}

	public static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to 10 s for the condition, running the main looper meanwhile. */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** Waits up to 10 s for the activity to start another, and returns that intent. */
	public static Intent waitForStart(Activity from) {
		waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
		return Shadows.shadowOf(from).getNextStartedActivity();
	}
}
