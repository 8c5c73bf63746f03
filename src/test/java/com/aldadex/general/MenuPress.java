package com.aldadex.general;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.aldadex.general.config.HomeButton;
import com.aldadex.general.config.SlideMenuConfig;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.threads.BackgroundThread;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/** Opens the home screen and presses its buttons or sliding-menu rows the way they do: through Global.homeButtonOnClick. */
public final class MenuPress {

	private MenuPress() {
	}

	public static Global app() {
		return (Global) RuntimeEnvironment.getApplication();
	}

	/** The home screen, opened just after the launcher so it shows no splash again, with the data the start loader prepares. */
	public static ConferenceHomeActivity home() {
		return homeController().get();
	}

	public static ActivityController<ConferenceHomeActivity> homeController() {
		sharedStorage();
		new File(app().getStoragePath()).mkdirs();
		BackgroundThread.checkFavoriteFilesAndNotes(app());
		app().getExhibitorList(app().getProjectName());
		app().setLatestPause(System.currentTimeMillis());
		return Robolectric.buildActivity(ConferenceHomeActivity.class, new Intent(app(), ConferenceHomeActivity.class)).setup();
	}

	/**
	 * One external storage, as on a phone, whose root holds the public Download folder; and
	 * FileProvider's static root cache emptied, since each test has new folders.
	 */
	private static void sharedStorage() {
		ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
		try {
			Field cache = FileProvider.class.getDeclaredField("sCache");
			cache.setAccessible(true);
			((Map<?, ?>) cache.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Presses the first home button, else sliding-menu row, whose selector is method. */
	public static void press(SlidingMenuActivity act, String method) {
		Global app = app();
		ArrayList<HomeButton> all = new ArrayList<HomeButton>(app.getHomeConfig(app.getProjectName()).getButtons());
		SlideMenuConfig smc = app.getSlideMenuConfig(app.getProjectName());
		all.addAll(smc.getTopMenu());
		all.addAll(smc.getMyEventMenu());
		all.addAll(smc.getMainMenu());
		for (HomeButton hb : all) {
			if (hb.getMethod().equals(method)) {
				app.homeButtonOnClick(new Pushable(hb), act, Global.GAClickName.HOME);
				return;
			}
		}
		throw new AssertionError("no button " + method);
	}
}
