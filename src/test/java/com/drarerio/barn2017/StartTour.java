/*
 * Prints and screenshots each screen shown while the app starts, with native graphics mode so the
 * views are drawn as real pixels. It opens the launcher and runs the push registration service if
 * one was started. It then loops: it idles the main looper for a second, records the current
 * screen and follows the next one with StartTest.next, stopping at the login or home screen. At
 * the home screen it prints the stored push_id and opens the burger menu for one last shot. show
 * prints the visible text that collect gathers and saves a PNG of the window.
 */
package com.drarerio.barn2017;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.GCMIntentService;
import com.aldadex.general.HomeSteps;
import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.aldadex.general.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The start command (build/start.sh): runs the launcher to the home screen (client build: the login screen), prints and saves each screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTour {

	@Test
	public void tour() throws Exception {
		// t0 is kept so that each printed line shows the milliseconds since the tour began.
		long t0 = System.currentTimeMillis();
		Activity screen = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), ConferenceBARNVECKAN2017.class));
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The intent is null when the launcher started no service, and registration is then
		// skipped instead of failing.
		if (registration != null) {
			Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		}
		int n = 1;
		for (; ; n++) {
			// Advances the main looper by one second of simulated time, so posted and delayed work
			// for this screen runs before it is recorded.
			shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
			// An empty content view means the screen put no layout of its own there, so only a
			// note is printed and no PNG is saved.
			if (((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() == 0) {
				System.out.println("== " + n + "-" + screen.getClass().getSimpleName() + ": shows nothing");
			} else {
				show(screen, n + "-" + screen.getClass().getSimpleName(), t0);
			}
			// This check comes before the home-screen check, and returning here also skips the
			// menu shot.
			if (screen instanceof LoginActivity) {
				return; // the client build starts at its login screen
			}
			if (screen instanceof ConferenceHomeActivity) {
				break;
			}
			// The loop header raises n, so the screens are numbered 1, 2, 3 and so on in order;
			// after the break, n is the home screen's number and the menu shot gets n + 1.
			screen = StartTest.next(screen);
		}
		System.out.println("push_id: " + ((Global) screen.getApplication()).getSharedPreferencesRoot().getString("push_id", ""));
		shadowOf(screen).clickMenuItem(R.id.action_burger_menu);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		show(screen, (n + 1) + "-SlidingMenu", t0);
	}

	private static void show(Activity screen, String name, long t0) throws Exception {
		View root = screen.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		collect(root, text);
		System.out.println("== " + name + " (" + (System.currentTimeMillis() - t0) + " ms):" + text);
		Bitmap bitmap = HomeSteps.shot(root);
		// The file name begins with the screen number, as in 3-ConferenceHomeActivity.png, so the
		// files sort in the order the shots were taken.
		File png = new File("target/screens", name + ".png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved " + png);
	}

	private static void collect(View view, StringBuilder text) {
		// A hidden view is skipped together with its whole subtree, so only what is shown on
		// screen is recorded.
		if (!view.isShown()) {
			return;
		}
		// Every TextView with text, including Button and EditText subclasses, adds that text in
		// brackets, in tree order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
