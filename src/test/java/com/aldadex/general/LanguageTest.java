/*
 * Checks the app's language handling under Robolectric: the home screen opens a first-run language
 * chooser, a choice there or a menu item stores the language, and the about list read afterwards
 * follows it. The second test creates versioned and language-tagged about files in the project's
 * files folder and removes them one at a time, so each lookup shows which candidate wins once the
 * more specific ones are gone.
 */
package com.aldadex.general;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.aldadex.general.global.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	/**
	 * The application Robolectric built for this test; both tests read and change its stored
	 * language and project files through it.
	 */
	private final Global app = (Global) RuntimeEnvironment.getApplication();

	/** The first-run chooser and the menu store the language; data files follow it. */
	@Test
	public void chooseLanguage() {
		// Opened straight from an intent rather than through the launcher, so the first-run
		// language chooser is shown over the home grid.
		ConferenceHomeActivity home = AppRunner.open(new Intent(app, ConferenceHomeActivity.class));
		ViewGroup grid = home.findViewById(R.id.win8_gridlayout);
		// Kept so the count can be compared after the language change has filled the grid again.
		int buttons = grid.getChildCount();
		assertTrue(buttons > 0);
		Dialog chooser = ShadowDialog.getLatestDialog();
		ViewGroup cells = chooser.findViewById(R.id.language_dialog_info_list);
		// The chooser's rows follow the order of the supported-language list, so the index of "en"
		// in that list picks the English row.
		cells.getChildAt(app.getSL().getSupportedLanguages().indexOf("en")).performClick();
		assertFalse(chooser.isShowing());
		assertEquals("en", app.getStoredChoosenLanguage());
		assertEquals("About the conference", app.getAboutInfoList(app.getProjectName()).get(0).getTitle());

		shadowOf(home).clickMenuItem(R.id.lang_sv);
		// Idling runs anything the menu change queued on the main looper before the stored
		// language is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("sv", app.getStoredChoosenLanguage());
		assertEquals("Om konferensen", app.getAboutInfoList(app.getProjectName()).get(0).getTitle());
		// Each change fills the home grid again, in place of the buttons it had.
		assertEquals(buttons, grid.getChildCount());
	}

	/** Version and language variant first, then version, then language, then the plain name; a stored file before a raw one at each step. */
	@Test
	public void variantOrder() throws Exception {
		// Fixes the system language the lookup falls back to, so the result does not depend on the
		// machine running the test.
		Global.sDefSystemLanguage = "en";
		// With a version code of 12 this gives "_android_v12", so the first name becomes
		// "about_android_v12_en.plist".
		String v = "_android_v" + app.getVersionCode();
		File dir = new File(app.getFilesDir(), app.getProjectName());
		dir.mkdirs();
		String[] names = {"about" + v + "_en.plist", "about" + v + ".plist", "about_en.plist"};
		for (String n : names) {
			// createNewFile returns false for a file that already exists, so this also checks the
			// folder starts without these names.
			assertTrue(new File(dir, n).createNewFile());
		}
		// Names run from most to least specific; each lookup must return the first one still
		// present, which is then deleted so the next becomes the expected answer.
		for (String n : names) {
			assertEquals(new File(dir, n), app.getFileOrRawWithAppVersionAndOrLanguage("about.plist", app.getProjectName()));
			new File(dir, n).delete();
		}
		// With no stored file left, the English raw resource id is returned instead of a File.
		assertEquals(R.raw.about_en, app.getFileOrRawWithAppVersionAndOrLanguage("about.plist", app.getProjectName()));

		Global.sDefSystemLanguage = "sv";
		assertEquals(R.raw.about, app.getFileOrRawWithAppVersionAndOrLanguage("about.plist", app.getProjectName()));
		// Creating the plain-name file switches the result from the raw id to that stored file.
		new File(dir, "about.plist").createNewFile();
		assertEquals(new File(dir, "about.plist"), app.getFileOrRawWithAppVersionAndOrLanguage("about.plist", app.getProjectName()));
	}
}
