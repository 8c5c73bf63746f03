/*
 * Tests a session's documents tab: the first tap on the presentation downloads it and adds it to
 * the user's documents, and a second tap shows it in the tab's PDF view; the same file then
 * appears under My files, opens in the PDF viewer and is handed to other apps through a content
 * URI. A second test covers a protected presentation, whose download asks for the conference
 * credentials, fails on a wrong password and, once they are right, stores the user name and asks
 * no more. Downloaded bytes are compared with the project's copy under stubs/server.
 */
package com.aldadex.general.abstractView.slideFragments;

import static com.aldadex.general.AppRunner.app;
import static com.aldadex.general.AppRunner.next;
import static com.aldadex.general.AppRunner.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.myDocuments.MyDocumentsListView;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.pdfViewer.PdfViewer;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DocumentsFragmentTest {

	@Test
	public void presentationIsDownloadedListedInMyFilesOpenedAndShared() throws Exception {
		ConferenceHomeActivity home = AppRunner.home(SessionSteps.GRANTED);
		AbstractSlideView slide = AppRunner.tap(home, "PROGRAM_INNER", "101");
		View tab = SessionSteps.tab(slide, AbstractSlideView.PAGE_DOCUMENTS);
		// The first row of the tab's options list is the presentation.
		ListView list = (ListView) tab.findViewById(R.id.slide_general_options_list);
		File file = new File(app().getStoragePath(), "presentation_101.pdf");

		// The download finishes asynchronously, so the test waits until My documents holds one
		// entry before reading the file.
		list.getChildAt(0).performClick();
		waitFor(() -> app().getMyDocumentsList().size() == 1);
		assertArrayEquals(served("presentation_101.pdf"), Files.readAllBytes(file.toPath()));
		// A second tap on the downloaded row shows it inside the tab; the project's file has one
		// page.
		list.getChildAt(0).performClick();
		AppRunner.idle();
		assertEquals(1, ((PDFView) tab.findViewById(R.id.pdfview)).getPageCount());

		MyDocumentsListView myFiles = SessionSteps.myEvent(home, "MY_FILES");
		ListView files = (ListView) myFiles.findViewById(R.id.documents_list_view);
		// A ListView in a test has no child views until its adapter's items are populated.
		shadowOf(files).populateItems();
		assertEquals(1, files.getChildCount());
		assertEquals("Öppningsbilder", ((TextView) files.getChildAt(0).findViewById(R.id.text)).getText().toString());
		// Opens the listed document; next sets the pause time and opens the screen it starts.
		files.getChildAt(0).performClick();
		PdfViewer viewer = next(myFiles);
		assertEquals(1, viewer.pdfView.getPageCount());

		// The open-externally action must start a view intent for PDF data whose URI has the app's
		// FileProvider authority, and reading that URI back through the content resolver must give
		// the stored file's bytes.
		shadowOf(viewer).clickMenuItem(R.id.action_open_external);
		Intent open = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/pdf", open.getType());
		assertEquals("com.drarerio.barn2017.provider", open.getData().getAuthority());
		assertArrayEquals(Files.readAllBytes(file.toPath()), read(app().getContentResolver().openInputStream(open.getData())));
	}

	@Test
	public void protectedPresentationAsksForTheConferenceCredentials() throws Exception {
		ConferenceHomeActivity home = AppRunner.home(SessionSteps.GRANTED);
		// Session 102 is opened by dispatching a Pushable built directly rather than by pressing a
		// configured button.
		AbstractSlideView slide = AppRunner.dispatch(home, new Pushable("Astma hos barn", "PROGRAM_INNER", "102", ""));
		ListView list = (ListView) SessionSteps.tab(slide, AbstractSlideView.PAGE_DOCUMENTS).findViewById(R.id.slide_general_options_list);
		File file = new File(app().getStoragePath(), "presentation_102.pdf");

		list.getChildAt(0).performClick();
		// A wrong password shows a toast and leaves nothing downloaded or listed.
		login("barn", "fel");
		assertEquals(app().getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
		assertFalse(file.exists());
		assertEquals(0, app().getMyDocumentsList().size());

		list.getChildAt(0).performClick();
		// With the right credentials the download goes ahead and the user name is kept under
		// "conf_username".
		login("barn", "dokument2026");
		waitFor(() -> app().getMyDocumentsList().size() == 1);
		assertArrayEquals(served("presentation_102.pdf"), Files.readAllBytes(file.toPath()));
		assertEquals("barn", app().getSharedPreferences().getString("conf_username", ""));

		// The latest dialog is kept so the third tap can be shown to open no new credentials
		// dialog.
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		list.getChildAt(0).performClick();
		assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
	}

	private static void login(String user, String password) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The credentials dialog's custom view holds the user field first and the password field
		// second.
		ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
		((EditText) fields.getChildAt(0)).setText(user);
		((EditText) fields.getChildAt(1)).setText(password);
		// The positive button submits; idling runs the work it queued on the main looper before
		// the caller checks results.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
	}

	/** The file as the stand-in server holds it in the project's folder. */
	private static byte[] served(String name) throws Exception {
		return Files.readAllBytes(new File("stubs/server/data/projects/barn2017", name).toPath());
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads in chunks of up to 4096 bytes until read reports the end of the stream with -1.
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
