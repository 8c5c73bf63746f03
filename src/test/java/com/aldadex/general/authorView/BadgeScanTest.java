/*
 * Tests what the home QR button does with scanned content. A scanner activity is registered in the
 * shadow package manager so that the SCAN intent resolves. Every scan goes through scan(): it
 * presses QR, checks that the started request is a SCAN intent, builds a result by hand and
 * returns it to the home activity. One test checks that person codes open the contact dialog and
 * are collected in My event. The other checks how web, mail and phone content is routed, and what
 * happens with an unknown code and a cancelled scan.
 */
package com.aldadex.general.authorView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.AppRunner;
import com.aldadex.general.HomeSteps;
import com.aldadex.general.R;
import com.aldadex.general.myEventView.MyEventListView;
import com.aldadex.general.webBrowser.WebBrowser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BadgeScanTest {

	private ConferenceHomeActivity home;

	@Before
	public void scannerAppInstalled() {
		// Without a component carrying a SCAN filter with the default category, the QR press would
		// find no activity to start. Home is started only after this is in place.
		ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
		IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		ShadowPackageManager pm = shadowOf(AppRunner.app().getPackageManager());
		pm.addActivityIfNotPresent(scanner);
		pm.addIntentFilterForActivity(scanner, filter);
		home = HomeSteps.start();
	}

	/** Taps the home QR button; the scanner app reads the code and hands it back as its result. */
	private void scan(String content, int resultCode) {
		AppRunner.press(home, "QR");
		Intent request = HomeSteps.nextIntent();
		assertEquals("com.google.zxing.client.android.SCAN", request.getAction());
		Intent result = new Intent();
		// A null content leaves the result intent without extras, which is how the cancelled case
		// is sent.
		if (content != null) {
			result.putExtra("SCAN_RESULT", content).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
		}
		// The result is paired with the request the activity just started, so the activity's
		// result handling sees that request's code.
		shadowOf(home).receiveResult(request, resultCode, result);
	}

	private static String dialogTitle() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(R.id.dialog_attender_title)).getText().toString();
	}

	@Test
	public void scannedBadgesAreListedUnderMyScans() {
		// Both a code in the app's AIM form and a full vCard must end in the same contact dialog,
		// titled with the person's name.
		scan("AIM:502:", Activity.RESULT_OK);
		assertEquals("Helena Holm", dialogTitle());
		scan("BEGIN:VCARD\nVERSION:3.0\nN:Lind;Lena\nORG:Lindkliniken\nTEL:+46701112233\nEMAIL:lena@lind.example\nEND:VCARD", Activity.RESULT_OK);
		assertEquals("Lena Lind", dialogTitle());

		MyEventListView myEvent = AppRunner.tap(home, "personalButtonOnClick", null);
		ListView rows = myEvent.findViewById(R.id.list);
		// The test relies on My event position 5 being the scans entry. The row is built straight
		// from the adapter, with no layout needed.
		rows.getAdapter().getView(5, null, rows).performClick();
		AttendersListView scans = AppRunner.next(myEvent);
		// Both scans are expected, the code first, so the list keeps scan order.
		assertEquals(2, scans.nameList.size());
		assertEquals("Helena Holm", scans.nameList.get(0).getFirstLastName());
	}

	@Test
	public void scanContentGoesWhereTheCodeSendsIt() {
		scan("https://www.server.example/servers/barn2017/info_page.html", Activity.RESULT_OK);
		Intent web = HomeSteps.nextIntent();
		assertEquals(WebBrowser.class.getName(), web.getComponent().getClassName());
		assertEquals("https://www.server.example/servers/barn2017/info_page.html", web.getStringExtra("url"));

		scan("info@konferens.example", Activity.RESULT_OK);
		// As with the attendee dialog, the mail intent is unwrapped from EXTRA_INTENT.
		Intent mail = HomeSteps.nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto", mail.getScheme());
		assertEquals("info@konferens.example", mail.getData().getSchemeSpecificPart());

		scan("tel:+46812345678", Activity.RESULT_OK);
		Intent dial = HomeSteps.nextIntent();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+46812345678", dial.getDataString());

		// An unknown code must start nothing and leave the qr_scans favourites empty.
		scan("AIM:999:", Activity.RESULT_OK);
		assertNull(shadowOf(AppRunner.app()).getNextStartedActivity());
		assertTrue(AppRunner.app().getAttenderFavoritesList("qr_scans").isEmpty());

		scan(null, Activity.RESULT_CANCELED);
		// A cancelled scan with no extras ends in the no-result toast.
		assertEquals("Inget resultat", ShadowToast.getTextOfLatestToast());
	}
}
