/*
 * Logs a client in to a project whose home screen asks once for two sets of service credentials.
 * credentialsOnHome stores the home activity in a field, and the first test later uses it to start
 * the browser. The first test saves both sets and checks that they are stored encrypted. It then
 * reads them back through the fragment's static getters and checks that the browser's cookie store
 * gets the session cookie from the save. The second test checks that half a set is refused and the
 * dialog stays open.
 */
package com.aldadex.general.movement;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;

import com.aldadex.general.AppRunner;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.HomeSteps;
import com.aldadex.general.R;
import com.aldadex.general.callBack.Callback;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.webBrowser.WebBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** Client build (mvn test -Pclient). */
@RunWith(RobolectricTestRunner.class)
public class MovementCredentialsTest {

	/**
	 * Set by credentialsOnHome and used later as the context for the home button's click.
	 */
	private ConferenceHomeActivity home;

	/** The client logs in to project_155; its home screen asks for the credentials once. */
	private MovementCredentialsFragment credentialsOnHome() throws Exception {
		home = HomeSteps.logIn(HomeSteps.clientLogin(), "movement", "movement155");
		// Idling the main looper lets the credentials dialog fragment get added before it is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return (MovementCredentialsFragment) home.getSupportFragmentManager().findFragmentByTag("logOutDialog");
	}

	private static void fill(View v, int id, String text) {
		((EditText) v.findViewById(id)).setText(text);
	}

	private static String[] readBack(boolean medinet) throws Exception {
		AtomicReference<String[]> got = new AtomicReference<String[]>();
		Callback cb = new Callback() {
			public void onUpdate(String response) { }
			// Only the String[] form of the callback is used, and it stores the pair it is given.
			public void onUpdate(String[] results) { got.set(results); }
			public void onUpdate(boolean success) { }
		};
		// The flag picks which of the two static getters reads its pair from storage.
		if (medinet) {
			MovementCredentialsFragment.getMedinetCredentials(AppRunner.app(), cb);
		} else {
			MovementCredentialsFragment.getCenturiCredentials(AppRunner.app(), cb);
		}
		// The getters answer asynchronously, so the helper blocks until the callback has filled
		// the reference.
		AppRunner.waitFor(() -> got.get() != null);
		return got.get();
	}

	@Test
	public void savedEncryptedReadBackAndUsedByTheBrowser() throws Exception {
		Global app = AppRunner.app();
		MovementCredentialsFragment frag = credentialsOnHome();
		View v = frag.getView();
		fill(v, R.id.centuri_username, "anna.c");
		fill(v, R.id.centuri_password, "hemlig-1");
		fill(v, R.id.medinet_username, "doctor");
		fill(v, R.id.medinet_password, "medinet123");
		v.findViewById(R.id.save_credentials_button).performClick();
		SharedPreferences sp = app.getSharedPreferences();
		// Saving is asynchronous, so the test waits until both the stored password key and the
		// session cookie exist.
		AppRunner.waitFor(() -> sp.contains("centuri_password_movement") && app.getMedinetCookie() != null);
		// The showed_view flag marks the dialog as done, so the home screen won't ask again.
		assertTrue(sp.getBoolean(MovementCredentialsFragment.showed_view, false));

		// Stored encrypted, not as typed.
		String stored = sp.getString("medinet_password", "");
		assertFalse(stored.contains("medinet123"));
		// The stored value decrypts back to the typed password with the app's encryption.
		assertEquals("medinet123", app.getEncryption().decrypt(stored));
		// The username is also kept in encrypted form, under a project-suffixed key.
		assertNotEquals("anna.c", sp.getString("centuri_username_movement", ""));

		// Read back decrypted, as the next start does.
		app.setCenturiUsernameAndPassowrd(null, null);
		assertArrayEquals(new String[]{"anna.c", "hemlig-1"}, readBack(false));
		assertArrayEquals(new String[]{"doctor", "medinet123"}, readBack(true));
		// Reading back also puts the first pair into memory again.
		assertArrayEquals(new String[]{"anna.c", "hemlig-1"}, app.getCenturiUsernameAndPassowrd());

		// The schedule page opens with the Medinet session the stand-in server gave.
		assertTrue(app.getMedinetCookie().contains("medinet-session-id="));
		for (HomeButton hb : app.getHomeConfig(app.getProjectName()).getButtons()) {
			// The home button whose object points at schedule.example is pushed, as a tap on it
			// would do.
			if (hb.getObject() != null && hb.getObject().contains("schedule.example")) {
				app.homeButtonOnClick(new Pushable(hb), home, Global.GAClickName.HOME);
			}
		}
		WebBrowser browser = AppRunner.follow(home, 100);
		// String.valueOf turns a missing cookie into "null", so the wait keeps polling rather than
		// failing.
		AppRunner.waitFor(() -> String.valueOf(CookieManager.getInstance().getCookie("https://schedule.example")).contains("medinet-session-id="));
		assertNotNull(browser);
	}

	@Test
	public void halfFilledCredentialsAreRefused() throws Exception {
		MovementCredentialsFragment frag = credentialsOnHome();
		View v = frag.getView();
		fill(v, R.id.medinet_username, "doctor");
		v.findViewById(R.id.save_credentials_button).performClick();
		// Filling only one field of a pair gives this toast.
		assertEquals("Du måste fylla i både användarnamn och lösenord för Medinet", ShadowToast.getTextOfLatestToast());
		// After the refusal the showed_view flag is still unset, so the dialog will be asked for
		// again.
		assertFalse(AppRunner.app().getSharedPreferences().contains(MovementCredentialsFragment.showed_view));
		assertTrue(frag.getDialog().isShowing());
	}
}
