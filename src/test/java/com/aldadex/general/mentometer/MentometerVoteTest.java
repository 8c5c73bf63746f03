/*
 * Opens the mentometer from session 101's general tab and votes through the vote servlet. The
 * first test reads the result counts before and after each vote, so the checks hold whatever votes
 * the server held before. It also checks that a second vote from the same phone leaves the counts
 * unchanged. On a tablet-sized configuration the same vote screen appears as a dialog fragment
 * instead.
 */
package com.aldadex.general.mentometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;

import com.aldadex.general.AppRunner;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.abstractView.slideFragments.GeneralFragment;
import com.aldadex.general.abstractView.slideFragments.SessionSteps;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MentometerVoteTest {

	/**
	 * The result servlet for session 101 returns JSON with one count for each option letter.
	 */
	private static final String RESULT = "https://www.vote-server.example/kas/MentometerResultServlet?project=barn2017&id=101";

	@Test
	public void voteIsStoredAndASecondVoteFromThePhoneIsRefused() throws Exception {
		AbstractSlideView slide = openSession();
		MentometerVote vote = AppRunner.next(slide);
		// The count is read before voting, so the check is relative, not absolute: a count of 7
		// must become 8.
		int votesForC = new JSONObject(SessionSteps.fetch(RESULT)).optInt("C");

		vote.findViewById(R.id.mentometer_vote_button_c).performClick();
		SessionSteps.toast(R.string.mentometer_thank_you);
		assertEquals(votesForC + 1, new JSONObject(SessionSteps.fetch(RESULT)).optInt("C"));

		int votesForA = new JSONObject(SessionSteps.fetch(RESULT)).optInt("A");
		vote.findViewById(R.id.mentometer_vote_button_a).performClick();
		SessionSteps.toast(R.string.mentometer_already_voted);
		// The refused second vote leaves option A's count where it was.
		assertEquals(votesForA, new JSONObject(SessionSteps.fetch(RESULT)).optInt("A"));
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-mdpi")
	public void tabletVotesInADialog() throws Exception {
		AbstractSlideView slide = openSession();
		DialogFragment dialog = (DialogFragment) slide.getSupportFragmentManager().findFragmentByTag("dialog");
		dialog.getDialog().findViewById(R.id.mentometer_vote_button_h).performClick();
		SessionSteps.toast(R.string.mentometer_thank_you);
		dialog.getDialog().findViewById(R.id.mentometer_nav_done).performClick();
		// The done button dismisses the dialog.
		assertFalse(dialog.getDialog().isShowing());
	}

	/** The opening session's general tab, its mentometer row tapped. */
	private static AbstractSlideView openSession() {
		// The home screen starts in the GRANTED state, and session 101's inner program page is
		// opened.
		AbstractSlideView slide = AppRunner.tap(AppRunner.home(SessionSteps.GRANTED), "PROGRAM_INNER", "101");
		ViewGroup actions = (ViewGroup) SessionSteps.tab(slide, AbstractSlideView.PAGE_GENERAL).findViewById(R.id.slide_general_contact_list);
		SessionSteps.child(actions, GeneralFragment.ChoiceListAdapter.MENTOMETER).performClick();
		// Idling lets the vote screen or dialog that the click started come up before the caller
		// looks for it.
		AppRunner.idle();
		return slide;
	}
}
