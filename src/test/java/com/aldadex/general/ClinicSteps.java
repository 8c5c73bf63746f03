package com.aldadex.general;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.aldadex.general.config.HomeButton;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.projects.Project;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Steps of the clinic-module tests: home screen, its buttons, a portal project opened as the portal does. */
public final class ClinicSteps {

	private ClinicSteps() {
	}

	public static Global app() {
		return (Global) RuntimeEnvironment.getApplication();
	}

	/** The home screen of the open project, without a splash. */
	public static ConferenceHomeActivity home() {
		app().setLatestPause(System.currentTimeMillis());
		Intent intent = new Intent(app(), ConferenceHomeActivity.class);
		if (app().getInnerProject() != null) {
			intent.putExtra("show_actionbar", true);
		}
		return AppRunner.open(intent);
	}

	/** Taps the home-grid or sliding-menu button with this selector and opens the screen it starts. */
	public static <T extends Activity> T tap(SlidingMenuActivity from, String selector) {
		ArrayList<HomeButton> all = new ArrayList<HomeButton>(app().getHomeConfig(app().getProjectName()).getButtons());
		all.addAll(app().getSlideMenuConfig(app().getProjectName()).getMainMenu());
		for (HomeButton hb : all) {
			if (hb.getMethod().equals(selector)) {
				app().homeButtonOnClick(new Pushable(hb), from, Global.GAClickName.HOME);
				return AppRunner.follow(from, 100);
			}
		}
		throw new AssertionError("no button " + selector);
	}

	/** Opens a portal project as the portal does after its download: its files in storage, then setInnerProject. */
	public static void openProject(String name) throws Exception {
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

	/** Waits up to 10 s for the condition, running the main looper meanwhile. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}
}
