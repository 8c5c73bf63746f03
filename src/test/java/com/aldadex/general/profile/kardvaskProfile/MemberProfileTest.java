package com.aldadex.general.profile.kardvaskProfile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.projects.Project;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MemberProfileTest {

	private Global app;

	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	@Before
	public void setUp() {
		app = (Global) RuntimeEnvironment.getApplication();
		app.removeLoggedInKardvaskProfileUser();
	}

	private KardvaskProfileLoginActivity openLogin() {
		ConferenceHomeActivity home = AppRunner.open(new Intent(app, ConferenceHomeActivity.class));
		for (HomeButton b : app.getSlideMenuConfig(app.getProjectName()).getMainMenu()) {
			if (b.getMethod().equals("PROFILE_ATTENDEE")) app.homeButtonOnClick(new Pushable(b), home, Global.GAClickName.HOME);
		}
		app.setLatestPause(System.currentTimeMillis());
		return AppRunner.follow(home, 100);
	}

	private void logIn(KardvaskProfileLoginActivity login, String email) {
		((EditText) login.findViewById(R.id.profile_login_email_edit)).setText(email);
		login.findViewById(R.id.profile_login_holder_main).performClick();
	}

	private boolean inMySchedule(int id) {
		return app.pdfIsInFavorites(app.getEventWithId(id));
	}

	@Test
	public void memberWithTicketAndFavourites() throws Exception {
		// the member profile of the matte2018 event, opened from the portal
		app.setInnerProject(new Project(new JSONObject("{\"name\":\"matte2018\",\"title\":\"Matte 2018\"}")));
		final KardvaskProfileLoginActivity login = openLogin();
		logIn(login, "nobody@member.example");
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.wrong_credentials), ShadowToast.getTextOfLatestToast());

		logIn(login, "anna@member.example");
		await(() -> Global.getLoggedInKardvaskProfileUser() != null);
		assertTrue(inMySchedule(102) && inMySchedule(206));
		AppProfileProfileActivity profile = AppRunner.follow(login, 100);
		assertEquals("Anna Lind", ((TextView) profile.findViewById(R.id.profile_profile_name_text)).getText().toString());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_profile_banquet_ticket_holder).getVisibility());
		String info = ((TextView) profile.findViewById(R.id.profile_profile_information)).getText().toString();
		assertTrue(info, info.contains(app.getEventWithId(102).getTitle()) && info.contains(app.getEventWithId(206).getTitle()));

		// a favourite dropped on the phone comes back with a refresh
		app.setProgramFavoritesFromIds(new ArrayList<Integer>());
		assertFalse(inMySchedule(102));
		profile.findViewById(R.id.profile_profile_refresh_main_holder).performClick();
		await(() -> "Din profil uppdaterades.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(inMySchedule(102) && inMySchedule(206));
	}

	@Test
	public void ticketLookupByEmail() throws Exception {
		final KardvaskProfileLoginActivity login = openLogin();
		logIn(login, "nobody@member.example");
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Det gick tyvärr inte att logga in.", ShadowToast.getTextOfLatestToast());

		logIn(login, "olle@member.example");
		await(() -> Global.getLoggedInKardvaskProfileUser() != null);
		AppProfileProfileActivity profile = AppRunner.follow(login, 100);
		assertEquals("Olle Holm", ((TextView) profile.findViewById(R.id.profile_profile_name_text)).getText().toString());
		assertEquals(View.GONE, profile.findViewById(R.id.profile_profile_banquet_ticket_holder).getVisibility());
	}
}
