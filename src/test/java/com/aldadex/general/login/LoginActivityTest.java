package com.aldadex.general.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.aldadex.general.AppRunner;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.aldadex.general.splashScreen.SplashScreen;
import com.drarerio.barn2017.ConferenceBARNVECKAN2017;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/** Jobs 1 and 5 in a client build: log in, the project zip is unzipped, home; next start logs in by itself; log out. */
	@Test
	public void clientLoginAndLogOut() throws Exception {
		Global app = (Global) RuntimeEnvironment.getApplication();
		// A client build: the root project's stored settings.plist says isClient.
		InputStream in = app.getResources().openRawResource(R.raw.settings);
		String settings = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		File root = new File(app.getFilesDir(), app.getRootProjectName());
		root.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(root, "settings.plist"))) {
			out.write(settings.replaceFirst("(<key>isClient</key>\\s*)<false/>", "$1<true/>").getBytes("UTF-8"));
		}
		app.resetAllFields();

		LoginActivity login = AppRunner.follow(AppRunner.open(new Intent(app, ConferenceBARNVECKAN2017.class)), 100);
		EditText user = login.findViewById(R.id.login_username), pass = login.findViewById(R.id.login_password);
		user.setText("demo");
		pass.setText("wrong");
		login.findViewById(R.id.login_login_layout).performClick();
		AppRunner.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.wrong_credentials), ShadowToast.getTextOfLatestToast());

		pass.setText("demo123");
		login.findViewById(R.id.login_login_layout).performClick();
		Intent splash = AppRunner.waitForStart(login);
		assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
		File project = new File(app.getFilesDir(), "sample_event");
		assertTrue(new File(project, "downloadable_files.plist").exists());
		assertFalse(new File(app.getFilesDir(), "sample_event.zip").exists());
		assertTrue(app.getDownloadedProjectsList(app.getRootProjectName()).stream().anyMatch(p -> p.getName().equals("sample_event")));
		assertEquals("sample_event", app.getProjectName());
		ConferenceHomeActivity home = AppRunner.open(AppRunner.waitForStart(AppRunner.open(splash)));

		// Next start: fresh caches, the stored user is logged in without the form.
		app.resetAllFields();
		Activity again = AppRunner.follow(AppRunner.open(new Intent(app, ConferenceBARNVECKAN2017.class)), 100);
		assertTrue(again instanceof LoginActivity);
		assertEquals(SplashScreen.class.getName(), AppRunner.waitForStart(again).getComponent().getClassName());
		assertEquals("sample_event", app.getProjectName());

		home.getSupportActionBar().getCustomView().findViewById(R.id.actionbarTitle).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertFalse(app.getSharedPreferencesRoot().contains("ACTIVE_APP_USER"));
		assertNull(app.getInnerProject());
	}

	/** Job 1 in this (non-client) build, opened as log-out opens it: the user's project opens without a download. */
	@Test
	public void loginWithoutClientDownload() throws Exception {
		Global app = (Global) RuntimeEnvironment.getApplication();
		LoginActivity login = AppRunner.open(new Intent(app, LoginActivity.class));
		((EditText) login.findViewById(R.id.login_username)).setText("demo");
		((EditText) login.findViewById(R.id.login_password)).setText("demo123");
		login.findViewById(R.id.login_login_layout).performClick();
		assertEquals(SplashScreen.class.getName(), AppRunner.waitForStart(login).getComponent().getClassName());
		assertEquals("sample_event", app.getProjectName());
		assertTrue(app.getSharedPreferencesRoot().getString("ACTIVE_APP_USER", "").contains("\"username\":\"demo\""));
		assertFalse(new File(app.getFilesDir(), "sample_event.zip").exists());
		assertTrue(app.getDownloadedProjectsList(app.getRootProjectName()).isEmpty());
	}
}
