/*
 * Opens the message board for session 101 from the home screen and checks its web view and the
 * path of a post. The board page is loaded from the board servlet with JavaScript on. The send bar
 * opens a dialog that refuses an empty message with a toast. A filled-in post is then fetched back
 * from the same URL.
 */
package com.aldadex.general.messageBoard;

import static com.aldadex.general.AppRunner.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.aldadex.general.AppRunner;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.slideFragments.SessionSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageBoardActivityTest {

	@Test
	public void boardIsLoadedAndAPostReachesIt() throws Exception {
		MessageBoardActivity board = AppRunner.tap(AppRunner.home(SessionSteps.GRANTED), "MESSAGE_BOARD", "101");
		WebView web = (WebView) board.findViewById(R.id.message_board_web_view);
		String url = "http://www.messageboard.example/kas/MessageBoard?project=barn2017&event_id=101";
		// The board's URL carries the project and the event id.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		android.view.ViewGroup send = board.findViewById(R.id.message_board_send_layout);
		assertEquals(board.getString(R.string.write_message), ((android.widget.TextView) send.getChildAt(0)).getText().toString());
		send.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.dialog_ask_moderator_send).performClick();
		// Sending with no text gives the write_message_before_send toast.
		assertEquals(app().getString(R.string.write_message_before_send), ShadowToast.getTextOfLatestToast());

		// The nanoTime suffix makes the post unique, so the fetch below can't match a post from an
		// earlier run.
		String post = "Var hittar jag bilderna? " + System.nanoTime();
		((EditText) dialog.findViewById(R.id.dialog_ask_moderator_edit_username)).setText("Per");
		((EditText) dialog.findViewById(R.id.dialog_ask_moderator_edit_question)).setText(post);
		dialog.findViewById(R.id.dialog_ask_moderator_send).performClick();
		SessionSteps.toast(R.string.posted);
		// The board servlet's page now contains the posted text.
		assertTrue(SessionSteps.fetch(url).contains(post));
	}
}
