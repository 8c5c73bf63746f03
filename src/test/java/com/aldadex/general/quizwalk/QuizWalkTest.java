/*
 * Robolectric test of the exhibitor quiz. It answers a question at an exhibitor's stand, finds the
 * answer again in the quiz list, sends the list, and checks the required-field toasts and the
 * saved answers. Rows are read through views built fresh from each adapter. Typing goes through
 * the first EditText found in a row.
 */
package com.aldadex.general.quizwalk;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.AppRunner;
import com.aldadex.general.HomeSteps;
import com.aldadex.general.R;
import com.aldadex.general.exhibitorView.ExhibitorListView;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuizWalkTest {

	/** The quiz button of the exhibitor row with this name, if shown. */
	private static View quizButton(ExhibitorListView list, String title) {
		// Builds every exhibitor cell and returns the quiz button of the first one whose name
		// matches.
		StaggeredGridView grid = list.findViewById(R.id.exhibitor_list_grid_view);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			if (((TextView) row.findViewById(R.id.exhibitor)).getText().toString().equals(title)) {
				return row.findViewById(R.id.exhibitor_cell_quiz_button);
			}
		}
		// No row with that name fails the test with the name as message.
		throw new AssertionError(title);
	}

	private static EditText dialogAnswer() {
		// The answer field of the most recent dialog, the open quiz dialog.
		return ShadowDialog.getLatestDialog().findViewById(R.id.dialog_quiz_edit_text);
	}

	/** Types into the row's field. */
	private static void fill(ListView rows, int position, String text) {
		field(rows.getAdapter().getView(position, null, rows)).setText(text);
	}

	/**
	 * Depth-first search: the view itself, then each child in order; returns null when no EditText
	 * is under it.
	 */
	private static EditText field(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = field(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void answersAtStandsAreKeptAndTheSendChecksTheRequiredFields() {
		ConferenceHomeActivity home = HomeSteps.start();
		ExhibitorListView exhibitors = AppRunner.tap(home, "exhibitorsButtonOnClick", null);
		// An exhibitor without a quiz has its quiz button GONE.
		assertEquals(View.GONE, quizButton(exhibitors, "Östra Vårdbolaget").getVisibility());
		quizButton(exhibitors, "Medicinteknik AB").performClick();
		dialogAnswer().setText("Infusionspump");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_quiz_save).performClick();
		quizButton(exhibitors, "Medicinteknik AB").performClick();
		// Reopening the stand's quiz shows the answer saved before.
		assertEquals("Infusionspump", dialogAnswer().getText().toString());

		QuizListView quiz = AppRunner.tap(home, "useExhibitorQuiz", null);
		ListView rows = quiz.findViewById(R.id.list);
		// Four rows: three contact fields at 0-2, then the stand's question at 3.
		assertEquals(4, rows.getAdapter().getCount());
		rows.getAdapter().getView(3, null, rows).performClick();
		assertEquals("Infusionspump", dialogAnswer().getText().toString());

		View send = quiz.findViewById(R.id.quiz_list_upload_button);
		send.performClick();
		// With every field empty, the toast ends with the label of the first required field.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Förnamn*:"));
		fill(rows, 0, "Lena");
		fill(rows, 1, "Lind");
		fill(rows, 2, "lena@lind");
		send.performClick();
		// "lena@lind" is refused, and the toast names the e-mail field.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("E-post*:"));
		// Cleared so the null check below proves the accepted send showed no toast.
		ShadowToast.reset();
		fill(rows, 2, "lena@lind.example");
		send.performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		// the quiz opened again shows the sent answers in their rows
		QuizListView again = AppRunner.tap(home, "useExhibitorQuiz", null);
		ListView shown = again.findViewById(R.id.list);
		assertEquals("Lena", field(shown.getAdapter().getView(0, null, shown)).getText().toString());
		assertEquals("lena@lind.example", field(shown.getAdapter().getView(2, null, shown)).getText().toString());
		assertEquals("Infusionspump", ((TextView) shown.getAdapter().getView(3, null, shown).findViewById(R.id.quiz_cell_answer)).getText().toString());
		// After sending, the button still reads send_in.
		assertEquals(again.getString(R.string.send_in), ((TextView) again.findViewById(R.id.quiz_list_upload_button)).getText().toString());
	}
}
