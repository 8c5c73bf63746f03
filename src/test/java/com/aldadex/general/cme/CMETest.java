/*
 * Walks the CME flows against the server. The first test covers a failed and a good login, the
 * course list, a restricted course's self tests, the balance link and sign-out. The second
 * registers a new account through the linked web page and answers a self test until it is right.
 * It then checks the points on the phone, on the server and in the balance, and that a repeat
 * answer from a session tab is refused. The logged-in CME user is held statically in Global, so
 * setUp clears it and each test starts logged out. Rows are found either through the adapter,
 * without layout, or among laid-out children when visibility must also be checked.
 */
package com.aldadex.general.cme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.HomeSteps;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.cme.balance.CMEBalanceListView;
import com.aldadex.general.cme.projects.CMEProjectsListView;
import com.aldadex.general.cme.selfTest.CMESelfTestView;
import com.aldadex.general.cme.selfTestList.CMESelfTestListView;
import com.aldadex.general.global.Global;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class CMETest {

	private Global app;

	@Before
	public void setUp() {
		app = AppRunner.app();
		// The static user would otherwise carry one test's login into the next.
		Global.setLoggedInCMEUser(null);
	}

	private CMELoginActivity openLogin() {
		return AppRunner.tap("cme_main");
	}

	private CMEProjectsListView logIn(CMELoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.login_username)).setText(user);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_login_layout).performClick();
		AppRunner.waitFor(() -> Global.getLoggedInCMEUser() != null);
		// Waits until the login has set the user, then follows the screen the login started.
		return AppRunner.follow(login, 100);
	}

	private static View row(ListView list, int titleId, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built from the adapter without layout, so rows off screen are found too.
			// Their visibility is not checked.
			View row = list.getAdapter().getView(i, null, list);
			if (title.equals(text(row, titleId))) return row;
		}
		throw new AssertionError("no row " + title);
	}

	/** The list's shown row whose title shows this text, visible and sized as the user sees it. */
	private static View shownRow(ListView list, int titleId, String title) {
		// Idling lets the list lay out first; only children actually on screen are searched, and
		// the matched title must be shown.
		AppRunner.idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(titleId);
			if (title.equals(t.getText().toString())) {
				HomeSteps.assertShown(title, t);
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no shown row " + title);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity screen, int id) {
		// Searches from the decor view, so any text view in the activity's window can be read.
		return text(screen.getWindow().getDecorView(), id);
	}

	/** A finger's tap on the middle of the view, given to whatever the window shows there. */
	private static void touch(View v) {
		// Window coordinates let the root view route the tap like a real finger, to whichever view
		// lies on top there. Example: a view at (100, 200) that is 80×40 is tapped at (140, 220).
		int[] at = new int[2];
		v.getLocationInWindow(at);
		HomeSteps.touch(v.getRootView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
		AppRunner.idle();
	}

	/** Answers as a user does: both questions, both ratings, send. */
	private static void answer(SlidingMenuActivity screen, int q1, int q2) {
		// One answer per question is clicked and the ratings are set to 4 and 5 on every call, so
		// only the chosen answers differ between sends.
		screen.findViewById(q1).performClick();
		screen.findViewById(q2).performClick();
		((RatingBar) screen.findViewById(R.id.self_test_rating_bar_1)).setRating(4);
		((RatingBar) screen.findViewById(R.id.self_test_rating_bar_2)).setRating(5);
		screen.findViewById(R.id.self_test_send_answers).performClick();
	}

	@Test
	public void loginCoursesAndSignOut() throws Exception {
		CMELoginActivity login = openLogin();
		((EditText) login.findViewById(R.id.login_username)).setText("cmeuser");
		((EditText) login.findViewById(R.id.login_password)).setText("wrong");
		login.findViewById(R.id.login_login_layout).performClick();
		// The error toast comes once the login attempt has answered, so the test waits for any
		// toast before comparing its text.
		AppRunner.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Fel användarnamn/lösenord", ShadowToast.getTextOfLatestToast());
		assertNull(Global.getLoggedInCMEUser());

		final CMEProjectsListView projects = logIn(login, "cmeuser", "cme123");
		// The active user is stored in preferences as JSON text under ACTIVE_CME_USER.
		assertTrue(app.getSharedPreferences().getString("ACTIVE_CME_USER", "").contains("\"username\":\"cmeuser\""));
		assertEquals("Karin Berg", text(projects, R.id.cme_user_name));
		// the user's restricted course is listed too, its self tests fetched into the client's folder
		final ListView list = (ListView) projects.findViewById(R.id.cme_projects_list_view_list);
		// Two conditions must hold before going on: both courses are listed, the open one and the
		// restricted one, and the restricted course's self-test file exists in the kardvask
		// storage folder.
		AppRunner.waitFor(() -> list.getAdapter().getCount() == 2 && new File(app.getStoragePath("kardvask"), "cme_self_tests_900.plist").isFile());
		row(list, R.id.program_cell_title, "CME Konferens 2026");
		AppRunner.waitFor(() -> text(projects, R.id.cme_user_points_2).startsWith("0 CME-poäng"));

		row(list, R.id.program_cell_title, "Closed course").performClick();
		CMESelfTestListView tests = AppRunner.follow(projects, 100);
		ListView testList = (ListView) tests.findViewById(R.id.cme_projects_list_view_list);
		assertEquals(1, testList.getAdapter().getCount());
		shownRow(testList, R.id.cme_cell_title, "Closed course: heart failure update");

		// a tap on the balance link opens the balance; the sign-out control beside it logs out
		touch(projects.findViewById(R.id.cme_user_points_2));
		// The balance opens as a started activity, and the user stays logged in.
		assertEquals(CMEBalanceListView.class.getName(), HomeSteps.nextIntent().getComponent().getClassName());
		assertNotNull(Global.getLoggedInCMEUser());
		HomeSteps.click(projects.findViewById(R.id.cme_user_sign_out_holder), projects.getString(R.string.logout));
		assertNull(Global.getLoggedInCMEUser());
		// Signing out also clears the stored user and finishes the screen.
		assertEquals("", app.getSharedPreferences().getString("ACTIVE_CME_USER", ""));
		assertTrue(projects.isFinishing());
	}

	@Test
	public void selfTestAnswerCheckAndPoints() throws Exception {
		// a new account made on the web page the login screen links to
		CMELoginActivity login = openLogin();
		login.findViewById(R.id.create_login_layout).performClick();
		// The create-account control starts an activity whose url extra holds the register page.
		String page = shadowOf(login).getNextStartedActivity().getStringExtra("url");
		assertTrue(page, page.contains("box_state=register"));
		// nanoTime gives each run a new username, so registration does not meet an account left by
		// an earlier run.
		final String user = "cme" + System.nanoTime();
		HttpURLConnection form = (HttpURLConnection) new URL(page).openConnection();
		form.setDoOutput(true);
		try (OutputStream out = form.getOutputStream()) {
			// The fields are posted URL-encoded; the username is the only field encoded here,
			// since the others are fixed plain text.
			out.write(("box_state=register&firstName=Ny&lastName=Doktor&password=pw1&username=" + URLEncoder.encode(user, "UTF-8")).getBytes("UTF-8"));
		}
		assertEquals(200, form.getResponseCode());

		final CMEProjectsListView projects = logIn(login, user, "pw1");
		ListView list = (ListView) projects.findViewById(R.id.cme_projects_list_view_list);
		row(list, R.id.program_cell_title, "CME Konferens 2026").performClick();
		CMESelfTestListView tests = AppRunner.follow(projects, 100);
		shownRow((ListView) tests.findViewById(R.id.cme_projects_list_view_list), R.id.cme_cell_title, "Självtest: Neonatologi idag").performClick();
		final CMESelfTestView test = AppRunner.next(tests);
		assertEquals("Självtest: Neonatologi idag", text(test, R.id.self_test_title));

		int[] boxes = { R.id.self_test_q1_a1, R.id.self_test_q1_a2, R.id.self_test_q1_a3, R.id.self_test_q1_a4,
				R.id.self_test_q2_a1, R.id.self_test_q2_a2, R.id.self_test_q2_a3, R.id.self_test_q2_a4 };
		for (int i = 0; i < boxes.length; i++) {
			HomeSteps.assertShown("answer box " + i, test.findViewById(boxes[i]));
			// i % 4 maps boxes 0–3 and 4–7 to A–D, so box 5, the second box of question 2, must
			// read B.
			assertEquals("ABCD".substring(i % 4, i % 4 + 1), text(test, boxes[i]));
		}
		test.findViewById(R.id.self_test_send_answers).performClick();
		// The sends run in order: nothing chosen, then a wrong first answer, then a right first
		// and wrong second answer. The messages show that q1_a2 and q2_a3 are the right pair.
		assertEquals("Du har inte svarat på första frågan", ShadowToast.getTextOfLatestToast());
		answer(test, R.id.self_test_q1_a1, R.id.self_test_q2_a3);
		assertEquals("Du svarade tyvärr fel på första frågan", ShadowToast.getTextOfLatestToast());
		answer(test, R.id.self_test_q1_a2, R.id.self_test_q2_a4);
		assertEquals("Du svarade tyvärr fel på andra frågan", ShadowToast.getTextOfLatestToast());

		answer(test, R.id.self_test_q1_a2, R.id.self_test_q2_a3);
		// The save answers later, so the test waits for its toast. The screen then finishes, with
		// 1.5 points and test id 1 recorded for this user.
		AppRunner.waitFor(() -> "Ditt svar sparades".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(test.isFinishing());
		assertEquals(1.5, app.getCMEPoints(user), 0.001);
		assertTrue(app.getAnsweredSelfTestsIds(user).contains(1));

		// the server counts the points too, and the balance lists the test
		final CMEProjectsListView again = AppRunner.open(new Intent(app, CMEProjectsListView.class));
		// The points may be shown with a decimal comma or a point, so both forms are accepted.
		AppRunner.waitFor(() -> text(again, R.id.cme_user_points_2).startsWith("1,5 CME-poäng") || text(again, R.id.cme_user_points_2).startsWith("1.5 CME-poäng"));
		again.findViewById(R.id.cme_user_holder).performClick();
		CMEBalanceListView balance = AppRunner.follow(again, 100);
		ExpandableListAdapter groups = ((android.widget.ExpandableListView) balance.findViewById(R.id.cme_balance_list)).getExpandableListAdapter();
		// The balance has one group per course with answered tests, and the answered test is that
		// group's child.
		assertEquals(1, groups.getGroupCount());
		View group = groups.getGroupView(0, true, null, null);
		assertEquals("CME Konferens 2026", text(group, R.id.balance_group_cell_title));
		assertEquals("Självtest: Neonatologi idag", text(groups.getChildView(0, 0, true, null, null), R.id.balance_cell_title));

		// answering again from the session's tab, on a phone that doesn't know of the answer
		app.setAnsweredSelfTests(new java.util.ArrayList<com.aldadex.general.cme.objects.CMESelfTestAnswer>(), user);
		AbstractSlideView session = AppRunner.open(new Intent(app, AbstractSlideView.class).putExtra("pdf", app.getEventWithId(301)));
		AppRunner.idle();
		// The self-test tab is expected first in session 301, which is passed in the "pdf" extra.
		assertEquals(app.getString(R.string.slide_abstract_cme_self_test), text(session.getSupportActionBar().getTabAt(0).getCustomView(), R.id.actionbar_tab_title));
		answer(session, R.id.self_test_q1_a2, R.id.self_test_q2_a3);
		AppRunner.waitFor(() -> "Du har redan svarat på det här föredraget".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1.5, app.getCMEPoints(user), 0.001);
	}

	@Test
	public void sessionTabNeedsLoginForThisClient() {
		// the tab is offered without a login only to the "kardvask" CME client
		assertNotEquals("kardvask", app.getString(R.string.cme_client));
		AbstractSlideView session = AppRunner.open(new Intent(app, AbstractSlideView.class).putExtra("pdf", app.getEventWithId(301)));
		ActionBar bar = session.getSupportActionBar();
		for (int i = 0; i < bar.getTabCount(); i++) {
			assertNotEquals(app.getString(R.string.slide_abstract_cme_self_test), text(bar.getTabAt(i).getCustomView(), R.id.actionbar_tab_title));
		}
	}
}
