/*
 * Robolectric tests of the event portal: listing projects.plist, downloading and unzipping,
 * opening and returning, deleting, adding by code, refreshing, and refusing too-big or locked
 * events. Each test reaches the portal through fromMenu, which starts the home screen and fires
 * the main-menu button with a given method name. Lists are read through list, codes and passwords
 * go through the shared password dialog with enterInDialog and enter, and downloads are detected
 * by isDownloaded on the root project's list. Main-looper time is advanced with idle so that
 * posted and delayed work, such as page layout or deletion, runs before the next check.
 */
package com.aldadex.general.projects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.projects.slide.ProjectsSlideView;
import com.aldadex.general.projects.slideFragments.PortalProjectsFragment;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ProjectsActivityTest {

	private Global app;
	@Before
	public void setUp() {
		// The running Robolectric application is the app's Global, so the cast gives access to its
		// project and preference methods.
		app = (Global) RuntimeEnvironment.getApplication();
	}

	/** The portal lists projects.plist, downloads and unzips one, opens it, back returns, deletes it. */
	@Test
	public void downloadOpenAndDelete() throws Exception {
		ProjectsActivity portal = fromMenu("PROJECTS_WITHSIDEIMAGE");
		// This portal variant shows the indicator; the one opened from the downloaded-projects
		// button in addByCode has it GONE.
		assertEquals(View.VISIBLE, portal.findViewById(R.id.indicator).getVisibility());
		ListView all = list(portal, ProjectsSlideView.PAGE_ALL_PROJECTS);
		ArrayList<Project> projects = app.getProjectsList();
		assertEquals(projects.size(), all.getCount());
		// beside the side panel, a title breaks between its words, never inside one
		assertTrue(all.getChildCount() > 0);
		for (int i = 0; i < all.getChildCount(); i++) {
			TextView title = all.getChildAt(i).findViewById(R.id.project_title);
			// A title may take no more lines than it has words: "Sample Event 2017" has three
			// words, so four lines fail.
			assertTrue(title.getText() + ": " + title.getLineCount() + " lines", title.getLineCount() <= title.getText().toString().split(" ").length);
		}
		for (int i = 1; i < projects.size(); i++) {
			// The list is sorted by start date ascending; two equal start dates pass because only
			// an earlier date fails.
			assertFalse(projects.get(i).getStarts().before(projects.get(i - 1).getStarts()));
		}
		int row = 0;
		while (!projects.get(row).equals("project_169_2015_09_29")) row++;
		shadowOf(all).performItemClick(row);
		AppRunner.waitFor(() -> isDownloaded("project_169_2015_09_29"));
		// The download is unpacked into a folder named for the project under the files dir, and
		// its zip is removed afterwards.
		assertTrue(new File(app.getFilesDir(), "project_169_2015_09_29/settings.plist").exists());
		assertFalse(new File(app.getFilesDir(), "project_169_2015_09_29.zip").exists());

		// A tap on a project that is already downloaded opens it rather than downloading it again.
		shadowOf(all).performItemClick(row);
		Intent open = shadowOf(portal).getNextStartedActivity();
		assertEquals(ConferenceHomeActivity.class.getName(), open.getComponent().getClassName());
		// The current project is switched before the home activity starts.
		assertEquals("project_169_2015_09_29", app.getProjectName());
		ConferenceHomeActivity home = AppRunner.open(open);
		home.onBackPressed();
		assertTrue(home.isFinishing());
		// Back finishes the event's home and restores the root project as current.
		assertEquals(app.getRootProjectName(), app.getProjectName());

		// An event then added by code shows on the Downloaded tab, and a tap on its row opens it.
		((ViewPager) portal.findViewById(R.id.view_pager)).setCurrentItem(1);
		// Lets the pager finish moving to the Downloaded page before the dialog is opened.
		idle(1);
		enterInDialog(portal, R.id.action_add_project, "SAMPLE2017");
		AppRunner.waitFor(() -> isDownloaded("sample_event"));
		idle(1);
		ListView downloaded = list(portal, ProjectsSlideView.PAGE_DOWNLOADED_PROJECTS);
		// Two downloads now: the one from above and sample_event, which is shown at row 0.
		assertEquals(2, downloaded.getCount());
		// A fresh cell built by the adapter shows the title without depending on which rows are
		// laid out.
		View cell = downloaded.getAdapter().getView(0, null, downloaded);
		assertEquals("Sample Event 2017", ((TextView) cell.findViewById(R.id.project_title)).getText().toString());
		shadowOf(downloaded).performItemClick(0);
		assertEquals("sample_event", app.getProjectName());
		AppRunner.open(shadowOf(portal).getNextStartedActivity()).onBackPressed();

		shadowOf(portal).clickMenuItem(R.id.action_edit_downloaded_projects);
		// In edit mode a tap deletes the row; row 1 is the project_169 download, since row 0 is
		// the sample event.
		shadowOf(downloaded).performItemClick(1);
		// Ten seconds of looper time let the deletion finish before the count and the folder are
		// checked.
		idle(10);
		assertEquals(1, downloaded.getCount());
		assertFalse(isDownloaded("project_169_2015_09_29"));
		assertFalse(new File(app.getFilesDir(), "project_169_2015_09_29").exists());
	}

	/** A project added by its code is downloaded; a wrong code is refused. */
	@Test
	public void addByCode() throws Exception {
		ProjectsActivity portal = fromMenu("downloadedProjectsButtonOnClick");
		assertEquals(View.GONE, portal.findViewById(R.id.indicator).getVisibility());
		// The add-by-code dialog uses the same password-dialog views; an unknown code gives the
		// wrong_credentials toast.
		enterInDialog(portal, R.id.action_add_project, "NOT-A-CODE");
		AppRunner.waitFor(() -> app.getString(R.string.wrong_credentials).equals(ShadowToast.getTextOfLatestToast()));
		enterInDialog(portal, R.id.action_add_project, "SAMPLE2017");
		AppRunner.waitFor(() -> isDownloaded("sample_event"));
		// An added project is unpacked like a portal download, with its downloadable_files.plist
		// under its own folder.
		assertTrue(new File(app.getFilesDir(), "sample_event/downloadable_files.plist").exists());
		idle(1);
		assertEquals(1, list(portal, ProjectsSlideView.PAGE_DOWNLOADED_PROJECTS).getCount());
	}

	/** Pulling the list down fetches the server's newer projects.plist. */
	@Test
	public void refresh() throws Exception {
		ProjectsActivity portal = fromMenu("PROJECTS_ALL");
		ProjectsSlideView slide = (ProjectsSlideView) portal.getSupportFragmentManager().findFragmentById(R.id.portal_projects_activity_frame);
		((PortalProjectsFragment) slide.getRegisteredFragment(ProjectsSlideView.PAGE_ALL_PROJECTS)).onRefresh();
		// Waits until the refreshed list holds sample_event.
		AppRunner.waitFor(() -> app.getProjectsList().stream().anyMatch(p -> p.getName().equals("sample_event")));
		idle(1);
		assertEquals(app.getProjectsList().size(), list(portal, ProjectsSlideView.PAGE_ALL_PROJECTS).getCount());
	}

	/** A project too big for the free space is refused; a locked one asks for its password (SHA-1 compared). */
	@Test
	public void freeSpaceAndPassword() throws Exception {
		File root = new File(app.getFilesDir(), app.getRootProjectName());
		root.mkdirs();
		// Writes the root project's projects.plist before the portal opens, so it lists exactly
		// these two projects.
		try (FileOutputStream out = new FileOutputStream(new File(root, "projects.plist"))) {
			out.write(("<plist version=\"1.0\"><array>"
					+ project("sample_event", "2017-05-10", 1e12, "")
					+ project("barnlocked", "2017-06-10", 0.01, DigestUtils.sha1Hex("hemligt"))
					+ "</array></plist>").getBytes("UTF-8"));
		}
		ProjectsActivity portal = fromMenu("PROJECTS_ALL");
		ListView all = list(portal, ProjectsSlideView.PAGE_ALL_PROJECTS);
		// The dialog shown before the tap; assertSame below proves the too-big project opened no
		// new dialog.
		Dialog shown = ShadowDialog.getLatestDialog();
		shadowOf(all).performItemClick(0);
		assertEquals(app.getString(R.string.not_enough_available_space), ShadowToast.getTextOfLatestToast());
		assertSame(shown, ShadowDialog.getLatestDialog());

		shadowOf(all).performItemClick(1);
		enter(ShadowDialog.getLatestDialog(), "fel");
		assertEquals(app.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
		// A wrong password leaves no stored password for the project.
		assertFalse(app.getSharedPreferences().contains("INNER_PROJECT_PASSWORD_barnlocked"));
		shadowOf(all).performItemClick(1);
		enter(ShadowDialog.getLatestDialog(), "hemligt");
		// The right password is stored as its SHA-1 hex under INNER_PROJECT_PASSWORD_ followed by
		// the project name.
		assertEquals(DigestUtils.sha1Hex("hemligt"), app.getSharedPreferences().getString("INNER_PROJECT_PASSWORD_barnlocked", ""));
		AppRunner.waitFor(() -> isDownloaded("barnlocked"));
		// The too-big project was never downloaded.
		assertFalse(isDownloaded("sample_event"));
	}

	/**
	 * One plist dict, using the name as title too and the same date as start and end; values go in
	 * unescaped, so XML special characters must not appear.
	 */
	private static String project(String name, String date, double zipSize, String password) {
		return "<dict><key>name</key><string>" + name + "</string><key>title</key><string>" + name + "</string>"
				+ "<key>zip_size</key><real>" + zipSize + "</real><key>password</key><string>" + password + "</string>"
				+ "<key>date_starts</key><string>" + date + "</string><key>date_ends</key><string>" + date + "</string></dict>";
	}

	/**
	 * Opens the menu item's dialog and submits the text in it.
	 */
	private static void enterInDialog(ProjectsActivity portal, int menuItem, String text) {
		shadowOf(portal).clickMenuItem(menuItem);
		enter(ShadowDialog.getLatestDialog(), text);
	}

	private static void enter(Dialog dialog, String text) {
		((EditText) dialog.findViewById(R.id.dialog_password_edit_text)).setText(text);
		// Save submits the text; idling the looper then runs the work it posts, so toasts and
		// preferences can be checked at once.
		dialog.findViewById(R.id.dialog_password_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ProjectsActivity fromMenu(String selector) {
		ConferenceHomeActivity home = AppRunner.open(new Intent(app, ConferenceHomeActivity.class));
		// Walks the current project's main-menu buttons and fires every one whose method equals
		// the selector.
		for (HomeButton b : app.getSlideMenuConfig(app.getProjectName()).getMainMenu()) {
			if (b.getMethod().equals(selector)) app.homeButtonOnClick(new Pushable(b), home, Global.GAClickName.HOME);
		}
		// Takes the activity the button started and lets it lay out for one second.
		ProjectsActivity portal = AppRunner.follow(home, 100);
		idle(1);
		return portal;
	}

	private static ListView list(ProjectsActivity portal, int page) {
		ProjectsSlideView slide = (ProjectsSlideView) portal.getSupportFragmentManager().findFragmentById(R.id.portal_projects_activity_frame);
		// The ListView inside the slide page's registered fragment, looked up afresh on each call.
		return slide.getRegisteredFragment(page).getView().findViewById(R.id.dynamiclistview);
	}

	private boolean isDownloaded(String name) {
		// Matches by name among the root project's downloaded projects.
		return app.getDownloadedProjectsList(app.getRootProjectName()).stream().anyMatch(p -> p.getName().equals(name));
	}

	private static void idle(int seconds) {
		// Advances the main looper's clock, running every task due within that time.
		shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
	}
}
