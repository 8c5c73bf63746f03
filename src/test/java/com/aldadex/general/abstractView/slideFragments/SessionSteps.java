package com.aldadex.general.abstractView.slideFragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;

import com.aldadex.general.AppRunner;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.global.Global;
import com.aldadex.general.myEventView.MyEventObject;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Steps of the session-extras tests: the home screen, its buttons, session tabs and waits for the network. */
public final class SessionSteps {

	private SessionSteps() {
	}

	public static Global app() {
		return (Global) RuntimeEnvironment.getApplication();
	}

	/** The home screen as reached after the start, on a phone with its own id and storage granted. */
	public static ConferenceHomeActivity home() {
		// as on a device, the public folders lie in the external storage the FileProvider shares
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		// FileProvider keeps the roots it found in a static cache, while each test has its own folders
		try {
			Field cache = FileProvider.class.getDeclaredField("sCache");
			cache.setAccessible(true);
			((Map<?, ?>) cache.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-" + System.nanoTime());
		app().setLatestPause(System.currentTimeMillis());
		return AppRunner.open(new Intent(app(), ConferenceHomeActivity.class));
	}

	/** Taps the home-grid or sliding-menu button with this selector (and object) and opens its screen. */
	public static <T extends Activity> T tap(SlidingMenuActivity from, String selector, String object) {
		ArrayList<HomeButton> all = new ArrayList<HomeButton>(app().getHomeConfig(app().getProjectName()).getButtons());
		all.addAll(app().getSlideMenuConfig(app().getProjectName()).getMainMenu());
		for (HomeButton hb : all) {
			if (hb.getMethod().equals(selector) && (object == null || object.equals(hb.getObject()))) {
				return dispatch(from, new Pushable(hb));
			}
		}
		throw new AssertionError("no button " + selector);
	}

	/** Runs the app's dispatcher for this entry and opens the screen it starts. */
	public static <T extends Activity> T dispatch(SlidingMenuActivity from, Pushable p) {
		app().homeButtonOnClick(p, from, Global.GAClickName.HOME);
		return next(from);
	}

	/** Opens the screen the activity started; the leaving screen's pause time is set as its onPause would. */
	public static <T extends Activity> T next(Activity from) {
		app().setLatestPause(System.currentTimeMillis());
		return AppRunner.follow(from, 100);
	}

	/** Opens My event from the home screen and taps its entry with this controller. */
	public static <T extends Activity> T myEvent(ConferenceHomeActivity home, String controller) {
		Activity myEvent = tap(home, "personalButtonOnClick", null);
		ArrayList<MyEventObject> entries = app().getMyEventList(app().getProjectName());
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).getController().equals(controller)) {
				child((ViewGroup) myEvent.findViewById(R.id.list), i).performClick();
				return next(myEvent);
			}
		}
		throw new AssertionError("no entry " + controller);
	}

	/** Selects the session tab showing this page and returns its view. */
	public static View tab(AbstractSlideView slide, int page) {
		int pos = slide.getPages().indexOf(page);
		slide.getSupportActionBar().setSelectedNavigationItem(pos);
		idle();
		return slide.findFragmentByPosition(pos).getView();
	}

	/** The child of the laid-out list whose id is this (the session action rows use their type as id). */
	public static View child(ViewGroup list, int id) {
		shadowOf((android.widget.ListView) list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).getId() == id) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + id);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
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
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Waits for the toast with this text. */
	public static void toast(int stringId) {
		String text = app().getString(stringId);
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** What the stand-in server answers at this address. */
	public static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
			return s.hasNext() ? s.next() : "";
		} finally {
			in.close();
		}
	}
}
