/*
 * Fills in and submits the scrolling forms: a standalone survey, its validation, a paged quiz, and
 * a form attached to a session, checking both the toast and the answers stored on the server. open
 * reaches a form through the home screen and returns the layout that holds one row per question.
 * type, star and choose set a row's input as a user would. answersOfThisPhone reads back every
 * answer sent under this device's id, so its length counts the submissions that reached the
 * server.
 */
package com.aldadex.general.formView.scrollView;

import static com.aldadex.general.AppRunner.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.abstractView.slideFragments.SessionSteps;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FormScrollViewTest {

	@Test
	public void formIsFilledAndItsAnswersAreSentAndMaySendAgain() throws Exception {
		ViewGroup form = open("F", "form.plist");
		// Rows 0 to 6 are answered and row 8 holds the submit button; row 7 is left untouched.
		assertEquals(9, form.getChildCount());
		type(form.getChildAt(0), R.id.form_personal_text_edit, "Anna Berg");
		type(form.getChildAt(1), R.id.form_personal_text_edit, "anna@barn.example");
		type(form.getChildAt(2), R.id.form_textfield_input, "Bra dagar");
		star(form.getChildAt(3), 3);
		choose(form.getChildAt(4), "Torsdag");
		choose(form.getChildAt(5), "Läkare");
		choose(form.getChildAt(6), "Ja");
		form.getChildAt(8).findViewById(R.id.submit_button).performClick();
		SessionSteps.toast(R.string.thanks_for_your_answer);
		// The upload is recorded in preferences under a key holding survey id 7.
		assertTrue(app().getSharedPreferences().getBoolean("form_uploaded_7", false));

		JSONArray sent = answersOfThisPhone();
		assertEquals(1, sent.length());
		JSONObject json = sent.getJSONObject(0);
		assertEquals(7, json.getInt("surveyId"));
		// A standalone form is sent with session id -1.
		assertEquals(-1, json.getInt("sessionId"));
		assertEquals("barn2017", json.getString("project"));
		// Answers go in question order, the rating as its star count in a string, and row 7 adds
		// no entry.
		assertEquals("[{\"questionId\":1,\"answer\":\"Anna Berg\"},{\"questionId\":2,\"answer\":\"anna@barn.example\"},"
				+ "{\"questionId\":3,\"answer\":\"Bra dagar\"},{\"questionId\":4,\"answer\":\"3\"},{\"questionId\":5,\"answer\":\"Torsdag\"},"
				+ "{\"questionId\":6,\"answer\":\"Läkare\"},{\"questionId\":7,\"answer\":\"Ja\"}]", json.getJSONArray("answers").toString());

		// Resetting toasts means the next toast check sees only the resend's toast.
		ShadowToast.reset();
		form.getChildAt(8).findViewById(R.id.submit_button).performClick();
		// A second submit first asks for confirmation; confirming sends a second copy, hence two
		// answers below.
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SessionSteps.toast(R.string.thanks_for_your_answer);
		assertEquals(2, answersOfThisPhone().length());
	}

	@Test
	public void requiredFieldsAndTheEmailAreChecked() throws Exception {
		ViewGroup form = open("F", "form.plist");
		View submit = form.getChildAt(8).findViewById(R.id.submit_button);
		submit.performClick();
		// Validation stops at the first missing required field and names its title in the toast.
		assertEquals(app().getString(R.string.please_fill_in) + " \"Namn\"", ShadowToast.getTextOfLatestToast());

		type(form.getChildAt(0), R.id.form_personal_text_edit, "Anna Berg");
		type(form.getChildAt(1), R.id.form_personal_text_edit, "anna@barn");
		submit.performClick();
		// An address with no top-level domain fails the e-mail check.
		assertEquals(app().getString(R.string.please_fill_in_valid) + " E-post", ShadowToast.getTextOfLatestToast());

		type(form.getChildAt(1), R.id.form_personal_text_edit, "anna@barn.example");
		submit.performClick();
		assertEquals(app().getString(R.string.please_fill_in) + " \"Helhetsintryck\"", ShadowToast.getTextOfLatestToast());

		// Index 0 picks the first star, which already counts as an answer to the rating question.
		star(form.getChildAt(3), 0);
		submit.performClick();
		// the required choice still shows its "answer" placeholder
		assertEquals(app().getString(R.string.please_fill_in) + " \"Kommer du igen?\"", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts reached the server.
		assertEquals(0, answersOfThisPhone().length());
	}

	@Test
	public void quizShowsOneSectionAPageAndSendsOnTheLast() throws Exception {
		ViewGroup form = open("Quiz", "quiz.plist");
		// The navigation bar sits two levels above the form layout.
		View root = (View) form.getParent().getParent();
		TextView next = (TextView) root.findViewById(R.id.form_scroll_navigation_next_text);
		assertEquals(1, form.getChildCount());
		// The first page has no previous button, and the next label shows the coming page out of
		// three.
		assertEquals(View.INVISIBLE, root.findViewById(R.id.form_scroll_navigation_previous_layout).getVisibility());
		assertEquals(app().getString(R.string.next) + " (2/3)", next.getText().toString());
		choose(form.getChildAt(0), "12 månader");
		next.performClick();
		choose(form.getChildAt(0), "20");
		next.performClick();
		assertEquals(3, form.getChildCount());
		// On the last page the button reads Send, and its click submits instead of paging.
		assertEquals(app().getString(R.string.send), next.getText().toString());
		type(form.getChildAt(0), R.id.form_personal_text_edit, "Ola");
		type(form.getChildAt(1), R.id.form_personal_text_edit, "ola@barn.example");
		next.performClick();
		SessionSteps.toast(R.string.thanks_for_your_answer);
		JSONObject json = answersOfThisPhone().getJSONObject(0);
		assertEquals(9, json.getInt("surveyId"));
		assertEquals("12 månader", json.getJSONArray("answers").getJSONObject(0).getString("answer"));
		// Four answers: one from each of the first two pages and two from the last.
		assertEquals(4, json.getJSONArray("answers").length());
	}

	@Test
	public void sessionFormSendsTheSessionsAnswers() throws Exception {
		// The session form is reached through the form tab of session 101's slide.
		AbstractSlideView slide = AppRunner.tap(AppRunner.home(SessionSteps.GRANTED), "PROGRAM_INNER", "101");
		ViewGroup form = (ViewGroup) SessionSteps.tab(slide, AbstractSlideView.PAGE_FORM).findViewById(R.id.form_scroll_layout);
		star(form.getChildAt(0), 4);
		form.getChildAt(2).findViewById(R.id.submit_button).performClick();
		SessionSteps.toast(R.string.thanks_for_your_answer);
		// The star answer is also kept in preferences under a key built from the form, session 101
		// and question 1.
		assertEquals("4", app().getSharedPreferences().getString("form_answer_form_event_101_1", ""));
		JSONObject json = answersOfThisPhone().getJSONObject(0);
		assertEquals(8, json.getInt("surveyId"));
		assertEquals(101, json.getInt("sessionId"));
	}

	private static ViewGroup open(String selector, String file) {
		FormScrollViewActivity activity = AppRunner.tap(AppRunner.home(SessionSteps.GRANTED), selector, file);
		return (ViewGroup) activity.findViewById(R.id.form_scroll_layout);
	}

	private static void type(View row, int id, String text) {
		((EditText) row.findViewById(id)).setText(text);
	}

	private static void star(View row, int index) {
		ViewGroup stars = (ViewGroup) row.findViewById(R.id.form_rating_star_layout);
		((ViewGroup) stars.getChildAt(index)).getChildAt(0).performClick();
	}

	private static void choose(View row, String choice) {
		Spinner spinner = (Spinner) row.findViewById(R.id.form_multiple_spinner);
		// Every matching item is selected, so with duplicates the last one wins; with no match the
		// spinner keeps its selection.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(choice)) {
				spinner.setSelection(i);
			}
		}
		// Running the main looper for 100 ms lets the spinner's selection callback fire before the
		// next step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static JSONArray answersOfThisPhone() throws Exception {
		// The lookup filters by this device's ANDROID_ID, so only answers sent from this device
		// are counted.
		String phone = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
		return new JSONArray(SessionSteps.fetch("https://forms.example/kas/FormRecieveAnswer?get_answers&phoneId=" + phone));
	}
}
