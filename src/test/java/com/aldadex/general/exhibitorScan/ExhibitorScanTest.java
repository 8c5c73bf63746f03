/*
 * Exercises exhibitor lead scanning: logging in as an exhibitor, scanning a badge through an
 * outside scanner activity, editing a lead's note, logging out, fetching leads back from the
 * server, and resending uploads that never arrived. Scans live in Global's attender favourites
 * under the exhibitor_scans key. Each NameObject carries a synced flag and a modification-synced
 * flag that the tests wait on after each upload. setUp clears any stored exhibitor so each test
 * starts signed out. logIn and scanned are the shared steps, and cellOf with texts finds a grid
 * cell by the words it shows.
 */
package com.aldadex.general.exhibitorScan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aldadex.general.AppRunner;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.HomeSteps;
import com.aldadex.general.R;
import com.aldadex.general.exhibitorScan.ServerHelper.ExhibitorScanServerHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.callBack.Callback;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorScanTest {

	private Global app;

	@Before
	public void setUp() {
		app = AppRunner.app();
		// With no stored exhibitor, the login screen appears instead of the scan list.
		Global.removeLoggedInExhibitorUser();
		// the project folder the scans are kept in comes with the app's first download
		AppRunner.waitFor(() -> new java.io.File(app.getStoragePath()).isDirectory());
	}

	private ExhibitorScanScanView logIn(Activity login) {
		((EditText) login.findViewById(R.id.login_username)).setText("exhibitor");
		((EditText) login.findViewById(R.id.login_password)).setText("exh123");
		login.findViewById(R.id.login_login_layout).performClick();
		// Login finishes asynchronously; the scan list is taken only once the user has been
		// stored.
		AppRunner.waitFor(() -> Global.getLoggedInExhibitorUser() != null);
		return AppRunner.next(login);
	}

	private NameObject scanned(int id) {
		// Linear search by id over the stored scans; it returns null while the id is not yet
		// saved, which the waitFor conditions rely on.
		for (NameObject n : app.getAttenderFavoritesList("exhibitor_scans")) {
			if (n.getId() == id) return n;
		}
		return null;
	}

	@Test
	public void scanEditFetchBack() throws Exception {
		ExhibitorScanScanView scans = logIn(AppRunner.tap("EXHIBITOR_SCAN"));
		StaggeredGridView grid = (StaggeredGridView) scans.findViewById(R.id.photos_list_grid_view);
		assertEquals("Erik Ek", ((TextView) grid.findViewById(R.id.es_user_name)).getText().toString());

		// the badge scanner app answers with the attendee's badge code
		ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
		// Registering an activity for the scanner's SCAN action lets that intent resolve in
		// Robolectric's package manager.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(scanner);
		IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(scanner, filter);
		// the scan control shows its word, and the white QR icon stands out from the control's background
		View control = grid.findViewById(R.id.es_scan_holder), qr = control.findViewById(R.id.es_scan_image);
		Bitmap shot = HomeSteps.shot(qr);
		int[] at = new int[2];
		qr.getLocationInWindow(at);
		// Luminance, from 0 to 1, is compared between the icon's centre and a pixel two above the
		// icon's top edge; a difference over 0.5 means the icon stands out from its background.
		float icon = Color.luminance(shot.getPixel(at[0] + qr.getWidth() / 2, at[1] + qr.getHeight() / 2));
		assertTrue(Math.abs(icon - Color.luminance(shot.getPixel(at[0] + qr.getWidth() / 2, at[1] - 2))) > 0.5f);
		HomeSteps.click(control, "Skanna");
		Intent scan = shadowOf(scans).getNextStartedActivityForResult().intent;
		while (!"com.google.zxing.client.android.SCAN".equals(scan.getAction())) scan = shadowOf(scans).getNextStartedActivityForResult().intent;
		// The fake result is handed back with the badge code in the SCAN_RESULT extra, and the
		// test then expects lead 503 to appear.
		shadowOf(scans).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "AIM:503:AIM"));
		// Saving and uploading are both asynchronous; the lead must exist and be marked synced.
		AppRunner.waitFor(() -> scanned(503) != null && scanned(503).isSyncedToServer());
		// The dialog shown after the scan is dismissed so the grid can take the next clicks.
		ShadowDialog.getLatestDialog().dismiss();

		// tap the person and add a note
		AppRunner.idle();
		cellOf(grid, "Isaksson").performClick();
		ExhibitorScanEditPerson edit = AppRunner.follow(scans, 100);
		assertEquals("Ivar Isaksson", ((TextView) edit.findViewById(R.id.exhibitor_scan_name)).getText().toString());
		// nanoTime makes the note unique, so the later server fetch can only match this run's
		// edit.
		final String note = "Vill ha demo " + System.nanoTime();
		((EditText) edit.findViewById(R.id.exhibitor_scan_note)).setText(note);
		edit.findViewById(R.id.exhibitor_scan_save_button).performClick();
		// Saving marks the lead as modified; the wait lasts until the edit reaches the server.
		AppRunner.waitFor(() -> scanned(503).isModificationSyncedToServer());
		// editing the lead again shows its note
		cellOf(grid, "Isaksson").performClick();
		assertEquals(note, ((EditText) AppRunner.<ExhibitorScanEditPerson>follow(scans, 100).findViewById(R.id.exhibitor_scan_note)).getText().toString());

		// log out: the local list goes
		shadowOf(scans).clickMenuItem(R.id.action_log_out);
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		assertNull(Global.getLoggedInExhibitorUser());
		assertTrue(app.getAttenderFavoritesList("exhibitor_scans").isEmpty());
		assertTrue(scans.isFinishing());

		// logging in again fetches the scan, with its note, back from the server
		ConferenceHomeActivity home = AppRunner.home();
		home.startActivity(new Intent(home, ExhibitorScanLoginActivity.class));
		// A fresh login must refill the local list from the server, so the note and name below can
		// only have come from there.
		logIn(AppRunner.follow(home, 100));
		AppRunner.waitFor(() -> scanned(503) != null);
		assertEquals(note, scanned(503).getNote());
		assertEquals("Ivar", scanned(503).getFirstName());
	}

	@Test
	public void retriesUploadsThatFailed() throws Exception {
		// Setting the user directly skips the login screen; only the JSON fields shown are
		// supplied.
		Global.setLoggedInExhibitorUser(new ExhibitorUser(new org.json.JSONObject(
				"{\"username\":\"exhibitor\",\"project\":\"barn2017\",\"exhibitor_id\":1}")));
		// 504 was scanned but never reached the server; 505 was uploaded, then edited offline
		ArrayList<NameObject> qr = app.getAttendersList("qr_objects.plist", app.getProjectName());
		// person() gives a bare object with only an id, used as the indexOf key to reach the full
		// attendee record.
		NameObject notSent = qr.get(qr.indexOf(person(504)));
		NameObject edited = qr.get(qr.indexOf(person(505)));
		app.addNameObjectToExhibitorQRScans(notSent);
		app.addNameObjectToExhibitorQRScans(edited);
		// Only 505 is uploaded here, so 504 stays unsynced.
		ExhibitorScanServerHelper.getInstance().uploadPersonToServer(edited, null, false);
		final String note = "Ring efter mässan " + System.nanoTime();
		// The stored copy is read again so the edit starts from what the upload saved.
		edited = scanned(505);
		edited.setNote(note);
		edited.setModificationSyncedToServer(false);
		app.editNameObjectToAttenderFavorites(edited, "exhibitor_scans");

		// One call must resend both the lead that was never uploaded and the offline edit; the
		// asserts just after expect both flags set once it returns.
		ExhibitorScanServerHelper.getInstance().uploadNotUploadedAndModifiedPersons();
		assertTrue(scanned(504).isSyncedToServer());
		assertTrue(scanned(505).isModificationSyncedToServer());

		// With the local list emptied, anything found afterwards came from the server.
		app.setNameObjectsToAttenderFavorites(new ArrayList<NameObject>(), "exhibitor_scans");
		final boolean[] fetched = {false};
		ExhibitorScanServerHelper.getInstance().getScannedPersonsFromServer(new Callback() {
			public void onUpdate(String input) {}
			public void onUpdate(String[] input) {}
			// Only the boolean overload reports that the fetch is done; the test waits for true.
			public void onUpdate(boolean bool) { fetched[0] = bool; }
		});
		AppRunner.waitFor(() -> fetched[0]);
		assertNotNull(scanned(504));
		assertEquals(note, scanned(505).getNote());
	}

	private static View cellOf(StaggeredGridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			// Cells whose view id is negative are skipped; the name may match anywhere in the
			// cell's joined text.
			if (cell.getId() >= 0 && texts(cell).contains(name)) return cell;
		}
		throw new AssertionError("no cell for " + name);
	}

	/**
	 * Depth-first join of the text of every TextView under v, each child's part followed by a
	 * space; a view that is neither kind gives an empty string.
	 */
	private static String texts(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i))).append(' ');
		}
		return b.toString();
	}

	private static NameObject person(int id) {
		NameObject no = new NameObject();
		no.setId(id);
		return no;
	}
}
