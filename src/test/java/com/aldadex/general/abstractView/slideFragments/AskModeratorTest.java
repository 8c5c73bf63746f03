/*
 * Tests the contact actions on a session's general tab: a question to the moderator, refused while
 * empty and afterwards found on the message board with the sender's name, and presenter feedback
 * sent for a session picked from a list. Both tests open session 101 from a home screen with
 * SessionSteps' permissions granted and find the action rows by their adapter kind.
 */
package com.aldadex.general.abstractView.slideFragments;

import static com.aldadex.general.AppRunner.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aldadex.general.AppRunner;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AskModeratorTest {

	/**
	 * The message board page for event 101, fetched after sending to find the question and its
	 * sender.
	 */
	private static final String BOARD = "http://www.server.example/kas/MessageBoard?project=barn2017&event_id=101";

	@Test
	public void questionReachesTheModeratorAndAnEmptyOneIsRefused() throws Exception {
		ViewGroup actions = actions();
		SessionSteps.child(actions, GeneralFragment.ChoiceListAdapter.ASK_MODERATOR).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.dialog_ask_moderator_edit_username)).setText("Eva");

		// Sending with only a name set must show a toast asking for a message and leave the dialog
		// open.
		dialog.findViewById(R.id.dialog_ask_moderator_send).performClick();
		assertEquals(app().getString(R.string.write_message_before_send), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		// The nanoTime suffix makes the question unique, so a message left on the board by an
		// earlier run cannot satisfy the check.
		String question = "Hur vanligt är astma? " + System.nanoTime();
		((EditText) dialog.findViewById(R.id.dialog_ask_moderator_edit_question)).setText(question);
		dialog.findViewById(R.id.dialog_ask_moderator_send).performClick();
		assertFalse(dialog.isShowing());
		SessionSteps.toast(R.string.send_successful);
		// The sender's name appears on the board in bold markup.
		assertTrue(SessionSteps.fetch(BOARD).contains("<b>Eva</b>"));
		assertTrue(SessionSteps.fetch(BOARD).contains(question));
		// The name typed in the dialog is kept in shared preferences under "username".
		assertEquals("Eva", app().getSharedPreferences().getString("username", ""));
	}

	@Test
	public void presenterFeedbackIsSentForTheChosenSession() {
		ViewGroup actions = actions();
		SessionSteps.child(actions, GeneralFragment.ChoiceListAdapter.SESSION_FEEDBACK).performClick();
		MaterialDialog choose = (MaterialDialog) ShadowDialog.getLatestDialog();
		RecyclerView sessions = choose.getRecyclerView();
		// A RecyclerView creates its item views only during layout, so it is measured and laid out
		// by hand before its first child can be clicked.
		sessions.measure(0, 0);
		sessions.layout(0, 0, 1000, 1000);
		// Exactly one session is offered for feedback.
		assertEquals(1, sessions.getAdapter().getItemCount());
		sessions.getChildAt(0).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.dialog_ask_moderator_edit_question)).setText("Tydlig och bra");
		dialog.findViewById(R.id.dialog_ask_moderator_send).performClick();
		SessionSteps.toast(R.string.send_successful);
	}

	/** The action rows of the opening session's general tab. */
	private static ViewGroup actions() {
		// Opens the session with object 101 through the home screen's PROGRAM_INNER entry.
		AbstractSlideView slide = AppRunner.tap(AppRunner.home(SessionSteps.GRANTED), "PROGRAM_INNER", "101");
		return (ViewGroup) SessionSteps.tab(slide, AbstractSlideView.PAGE_GENERAL).findViewById(R.id.slide_general_contact_list);
	}
}
