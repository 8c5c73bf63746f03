/*
 * Runs a client login end to end: a wrong password, then a good one, then a second start and
 * finally a log out. A successful login leaves the project unzipped under the files folder, with
 * the zip removed and the project registered and active. Clearing the app's cached fields stands
 * for a new start, and the stored user must then reach the splash screen without the form. Logging
 * out must drop the stored user and the inner project, and lead to the projects list.
 */
package com.aldadex.general.login;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.aldadex.general.AppRunner;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.HomeSteps;
import com.aldadex.general.R;
import com.aldadex.general.conferenceAndEvents.DownloadedProjects;
import com.aldadex.general.global.Global;
import com.aldadex.general.splashScreen.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Client build (mvn test -Pclient). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/** Log in, the project zip is unzipped, splash and home; the next start logs in by itself; log out. */
	@Test
	public void clientLoginAndLogOut() throws Exception {
		Global app = AppRunner.app();
		LoginActivity login = HomeSteps.clientLogin();
		HomeSteps.submitLogin(login, "demo", "wrong");
		// The check of credentials runs asynchronously, so the test waits for any toast before
		// reading its text.
		AppRunner.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.wrong_credentials), ShadowToast.getTextOfLatestToast());

		ConferenceHomeActivity home = HomeSteps.logIn(login, "demo", "demo123");
		File project = new File(app.getFilesDir(), "sample_event");
		assertTrue(new File(project, "downloadable_files.plist").exists());
		// Only the unzipped folder remains, and the downloaded zip is gone.
		assertFalse(new File(app.getFilesDir(), "sample_event.zip").exists());
		assertTrue(app.getDownloadedProjectsList(app.getRootProjectName()).stream().anyMatch(p -> p.getName().equals("sample_event")));
		assertEquals("sample_event", app.getProjectName());

		// Next start: fresh caches, the stored user is logged in without the form.
		app.resetAllFields();
		Activity again = HomeSteps.clientLogin();
		// The second start goes straight to the splash screen, and the same project is active
		// again.
		assertEquals(SplashScreen.class.getName(), AppRunner.waitForStart(again).getComponent().getClassName());
		assertEquals("sample_event", app.getProjectName());

		Intent next = HomeSteps.logOut(home);
		assertEquals(DownloadedProjects.class.getName(), next.getComponent().getClassName());
		// Logging out removes the ACTIVE_APP_USER key, so a later start would show the form again.
		assertFalse(app.getSharedPreferencesRoot().contains("ACTIVE_APP_USER"));
		assertNull(app.getInnerProject());
		// With no inner project, the projects list opens with its add-project holder shown.
		assertTrue(AppRunner.open(next).findViewById(R.id.cae_add_project_holder).isShown());
	}
}
