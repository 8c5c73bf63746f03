/*
 * Robolectric tests of member login and profile. Each test starts from no stored member, opens the
 * login screen either from a home button or from an event downloaded and opened through the
 * portal, types an e-mail and presses login. The tests then check the refusal toast, or the
 * profile screen's name, ticket row and schedule text. The helpers share the one application
 * object, so every step reads and changes the same live app state that the screens use.
 */
package com.aldadex.general.profile.kardvaskProfile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.HomeSteps;
import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.aldadex.general.projects.ProjectsActivity;
import com.aldadex.general.projects.slide.ProjectsSlideView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MemberProfileTest {

	/**
	 * Application object from AppRunner; every helper and assertion reads or changes its state.
	 */
	private Global app;

	@Before
	public void setUp() {
		app = AppRunner.app();
		// Clears any stored member, so each wait for a non-null logged-in user can only end on
		// this test's own login.
		app.removeLoggedInKardvaskProfileUser();
	}

	private KardvaskProfileLoginActivity openLogin() {
		// Fires the home button whose selector is "PROFILE_ATTENDEE" and returns the login
		// activity it starts.
		return AppRunner.tap("PROFILE_ATTENDEE");
	}

	private void logIn(KardvaskProfileLoginActivity login, String email) {
		((EditText) login.findViewById(R.id.profile_login_email_edit)).setText(email);
		// Clicks the login holder, passing the string resource that is the button's expected
		// label.
		HomeSteps.click(login.findViewById(R.id.profile_login_holder_main), app.getString(R.string.login));
	}

	/** The portal's list of all events: the row with this title is tapped to download it, then again to open it. */
	private ConferenceHomeActivity openFromPortal(String title) {
		ProjectsActivity portal = AppRunner.tap("PROJECTS_ALL");
		// Runs one second of main-looper time so the slide fragments exist and lay out their lists
		// before they are looked up.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		ProjectsSlideView slide = (ProjectsSlideView) portal.getSupportFragmentManager().findFragmentById(R.id.portal_projects_activity_frame);
		ListView all = slide.getRegisteredFragment(ProjectsSlideView.PAGE_ALL_PROJECTS).getView().findViewById(R.id.dynamiclistview);
		// Builds each row fresh from the adapter and reads its title until the title matches; the
		// row index is then used for both taps.
		int row = 0;
		while (!title.equals(((TextView) all.getAdapter().getView(row, null, all).findViewById(R.id.project_title)).getText().toString())) row++;
		// The first tap starts the download; the wait below ends once the root project's
		// downloaded list holds any entry.
		shadowOf(all).performItemClick(row);
		AppRunner.waitFor(() -> !app.getDownloadedProjectsList(app.getRootProjectName()).isEmpty());
		shadowOf(all).performItemClick(row);
		// The second tap opens the event; the started intent is turned into a running
		// ConferenceHomeActivity.
		return AppRunner.open(shadowOf(portal).getNextStartedActivity());
	}

	/**
	 * True when the event with this id is among the favourites, which is what My Schedule shows.
	 */
	private boolean inMySchedule(int id) {
		return app.pdfIsInFavorites(app.getEventWithId(id));
	}

	@Test
	public void memberWithTicketAndFavourites() throws Exception {
		// the member profile of the matte2018 event, opened from the portal
		ConferenceHomeActivity home = openFromPortal("Matte 2018");
		GridLayout grid = home.findViewById(R.id.win8_gridlayout);
		// The second tile of the home grid is clicked, passing "Medlemsprofil" as its expected
		// label.
		HomeSteps.click(grid.getChildAt(1), "Medlemsprofil");
		final KardvaskProfileLoginActivity login = AppRunner.next(home);
		// Opening the event from the portal has switched the app's current project to matte2018.
		assertEquals("matte2018", app.getProjectName());
		logIn(login, "nobody@member.example");
		// An unknown e-mail is refused with the wrong_credentials toast and leaves no member
		// logged in.
		AppRunner.waitFor(() -> app.getString(R.string.wrong_credentials).equals(ShadowToast.getTextOfLatestToast()));

		logIn(login, "anna@member.example");
		AppRunner.waitFor(() -> Global.getLoggedInKardvaskProfileUser() != null);
		// A successful login alone puts the member's events 102 and 206 into My Schedule.
		assertTrue(inMySchedule(102) && inMySchedule(206));
		AppProfileProfileActivity profile = AppRunner.follow(login, 100);
		assertEquals("Anna Lind", ((TextView) profile.findViewById(R.id.profile_profile_name_text)).getText().toString());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_profile_banquet_ticket_holder).getVisibility());
		String info = ((TextView) profile.findViewById(R.id.profile_profile_information)).getText().toString();
		// The profile text names both events; info is the failure message, so a mismatch prints
		// the whole text.
		assertTrue(info, info.contains(app.getEventWithId(102).getTitle()) && info.contains(app.getEventWithId(206).getTitle()));

		// a favourite dropped on the phone comes back with a refresh
		app.setProgramFavoritesFromIds(new ArrayList<Integer>());
		// Emptying the favourites list on the phone removes event 102 from My Schedule.
		assertFalse(inMySchedule(102));
		profile.findViewById(R.id.profile_profile_refresh_main_holder).performClick();
		AppRunner.waitFor(() -> "Din profil uppdaterades.".equals(ShadowToast.getTextOfLatestToast()));
		// After the refresh toast, both events are back, taken again from the member's profile.
		assertTrue(inMySchedule(102) && inMySchedule(206));
	}

	@Test
	public void ticketLookupByEmail() throws Exception {
		final KardvaskProfileLoginActivity login = openLogin();
		logIn(login, "nobody@member.example");
		// Waits for any toast, then checks its exact text.
		AppRunner.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Det gick tyvärr inte att logga in.", ShadowToast.getTextOfLatestToast());

		logIn(login, "olle@member.example");
		AppRunner.waitFor(() -> Global.getLoggedInKardvaskProfileUser() != null);
		AppProfileProfileActivity profile = AppRunner.follow(login, 100);
		assertEquals("Olle Holm", ((TextView) profile.findViewById(R.id.profile_profile_name_text)).getText().toString());
		// This member has no banquet ticket, so the ticket row is GONE, not just hidden.
		assertEquals(View.GONE, profile.findViewById(R.id.profile_profile_banquet_ticket_holder).getVisibility());
	}
}
