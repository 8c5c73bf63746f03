/*
 * Tests profile login and the profile screen: typeId enters an id in the login dialog and opens
 * the profile screen when one is started. The profile screen shows the name, a QR ticket generated
 * and saved asynchronously, and a registration status fetched the same way, so those checks wait.
 * The logged-in user is static state on Global, cleared before each test and by logout.
 */
package com.aldadex.general.profile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aldadex.general.AppRunner;
import com.aldadex.general.HomeSteps;
import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private Global app;

	@Before
	public void setUp() {
		app = AppRunner.app();
		// Clears the user a previous test may have left logged in.
		Global.removeLoggedInProfileUser();
	}

	private ProfileLoginActivity openLogin() {
		return AppRunner.tap("PROFILE");
	}

	private ProfileProfileActivity typeId(ProfileLoginActivity login, String id) {
		login.findViewById(R.id.profile_enter_rsid_text).performClick();
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		dialog.getInputEditText().setText(id);
		dialog.getActionButton(DialogAction.POSITIVE).performClick();
		AppRunner.idle();
		// No activity is started when no profile matches, and typeId then returns null.
		Intent next = shadowOf(login).getNextStartedActivity();
		return next == null ? null : (ProfileProfileActivity) AppRunner.open(next);
	}

	/** The name as shown: the attendees have no photo, which hides the photo and its line only. */
	private static String name(Activity profile) {
		TextView name = profile.findViewById(R.id.profile_profile_name_text);
		HomeSteps.assertShown("name", name);
		return name.getText().toString();
	}

	/** The registration icon as shown: visible with a picture, else empty. */
	private static boolean registeredIcon(Activity profile) {
		ImageView icon = profile.findViewById(R.id.profile_profile_registered_image);
		// Counts as shown only when visible, holding a drawable and laid out with a nonzero width.
		return icon.isShown() && icon.getDrawable() != null && icon.getWidth() > 0;
	}

	@Test
	public void ticketAndRegistration() throws Exception {
		ProfileLoginActivity login = openLogin();
		// An unknown id starts nothing and shows a toast.
		assertNull(typeId(login, "RS9999"));
		assertEquals(app.getString(R.string.profile_could_not_find_a_matching_profile), ShadowToast.getTextOfLatestToast());

		final ProfileProfileActivity profile = typeId(login, "RS1001");
		assertEquals("Gunnar Grön", name(profile));
		// The id RS1001 belongs to attendee 501.
		assertEquals(501, Global.getLoggedInProfileUser().getId());

		// the QR ticket carries the attendee's id and is kept as a file
		final ImageView ticket = (ImageView) profile.findViewById(R.id.profile_profile_ticket_qr);
		// The QR ticket is drawn and written to storage asynchronously, so both are awaited.
		AppRunner.waitFor(() -> ticket.getDrawable() instanceof BitmapDrawable && new File(app.getStoragePath(), "qr_attender_501.png").isFile());
		Bitmap qr = ((BitmapDrawable) ticket.getDrawable()).getBitmap();
		// The ARGB pixels feed zxing's luminance source and binarizer, and the decoded text must
		// be the ticket's payload.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		assertEquals("AIM:501:AIM", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

		// 501 is registered on the server
		AppRunner.waitFor(() -> profile.findViewById(R.id.profile_profile_registered_progress).getVisibility() == View.GONE);
		// The icon is checked only after the progress view is gone.
		AppRunner.waitFor(() -> registeredIcon(profile));
		assertNotEquals(app.getString(R.string.profile_not_registered),
				((TextView) profile.findViewById(R.id.profile_profile_registered_status)).getText().toString());

		ticket.performClick();
		// The ticket opens a viewer given only the file name.
		assertEquals("qr_attender_501.png", shadowOf(profile).getNextStartedActivity().getStringExtra("image_path"));

		// Logout asks for confirmation; confirming clears the user and finishes the screen.
		profile.findViewById(R.id.profile_profile_logout_holder).performClick();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		assertNull(Global.getLoggedInProfileUser());
		assertTrue(profile.isFinishing());
	}

	@Test
	public void findsByBadgeNumberOrScan() throws Exception {
		// A plain badge number finds a profile as the RS id does.
		final ProfileProfileActivity profile = typeId(openLogin(), "502");
		assertEquals("Helena Holm", name(profile));
		AppRunner.waitFor(() -> profile.findViewById(R.id.profile_profile_registered_progress).getVisibility() == View.GONE);
		assertEquals(app.getString(R.string.profile_not_registered),
				((TextView) profile.findViewById(R.id.profile_profile_registered_status)).getText().toString());
		assertFalse(registeredIcon(profile));

		Global.removeLoggedInProfileUser();
		ProfileLoginActivity login = openLogin();
		// A scan result arrives through onActivityResult with zxing's request code, carrying the
		// same payload format as the ticket.
		login.onActivityResult(com.google.zxing.integration.android.IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "AIM:503:AIM"));
		assertEquals("Ivar Isaksson", name(AppRunner.open(shadowOf(login).getNextStartedActivity())));
	}
}
