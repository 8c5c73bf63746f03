package com.aldadex.general;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldadex.general.login.LoginActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.drarerio.barn2017.ConferenceBARNVECKAN2017;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test steps: the app started from its launcher, as a user starts it, and what the system does for its screens. */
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

	/** Client build: the login screen the launcher opens. */
	public static LoginActivity clientLogin() {
		return AppRunner.follow(AppRunner.open(new Intent(AppRunner.app(), ConferenceBARNVECKAN2017.class)), 100);
	}

	/** Types the account on the login screen and taps its button. */
	public static void submitLogin(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.login_username)).setText(user);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		click(login.findViewById(R.id.login_login_layout), login.getString(R.string.login));
	}

	/** Logs in with the account; the project is downloaded, then its splash and home open. */
	public static ConferenceHomeActivity logIn(LoginActivity login, String user, String password) {
		submitLogin(login, user, password);
		return splashToHome(login);
	}

	/** The splash the screen started (waiting up to 10 s), then the home screen the splash opens. */
	public static ConferenceHomeActivity splashToHome(Activity from) {
		SplashScreen splash = AppRunner.open(AppRunner.waitForStart(from));
		return AppRunner.open(AppRunner.waitForStart(splash));
	}

	/** Taps the home screen's title, which offers to log out, and confirms; returns the screen log-out starts. */
	public static Intent logOut(ConferenceHomeActivity home) {
		click(home.getSupportActionBar().getCustomView().findViewById(R.id.actionbarTitle), home.getString(R.string.logout));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		return nextIntent();
	}

	/** Clicks a control as a user can: it is shown, has a size, and shows this label (itself or a text inside it). */
	public static void click(View control, String label) {
		assertShown("control not shown or 0 px", control);
		assertEquals(label, text(control));
		control.performClick();
	}

	/** A finger's tap at (x, y) of the view's own coordinates: down, then up 50 ms later. */
	public static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Fails unless the view is on screen with a size, as a user can see it. */
	public static void assertShown(String message, View v) {
		assertTrue(message, v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
	}

	/** What the window holding this view draws, as a picture. */
	public static Bitmap shot(View v) {
		View root = v.getRootView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		return shot;
	}

	/** The contrast ratio of two colours, as readability guides count it (4.5 or more for body text). */
	public static double contrast(int text, int back) {
		double t = Color.luminance(text), b = Color.luminance(back);
		return (Math.max(t, b) + 0.05) / (Math.min(t, b) + 0.05);
	}

	private static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = text(((ViewGroup) v).getChildAt(i));
			if (t != null && !t.isEmpty()) {
				return t;
			}
		}
		return null;
	}
}
