/*
 * Opens the personal event list from the home screen and checks where each of its rows leads. One
 * row builds an HTML conference report and shares it by mail through a chooser. The report test
 * first adds favourites and notes, then reads the report back from the public Downloads folder.
 * That file is readable only because open grants the storage permission.
 */
package com.aldadex.general.myEventView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyEventListViewTest {

	private static MyEventListView open() {
		// The write-storage permission is granted so the report can be written to the public
		// Downloads folder.
		shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ConferenceHomeActivity home = AppRunner.home();
		AppRunner.press(home, "personalButtonOnClick");
		return AppRunner.follow(home, 100);
	}

	@Test
	public void eachEntryOpensItsList() {
		MyEventListView myEvent = open();
		ListView list = myEvent.findViewById(R.id.list);
		ArrayList<String> opened = new ArrayList<String>();
		// Each row is clicked in turn, and the intent it started is recorded.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			list.getAdapter().getView(i, null, list).performClick();
			Intent next = AppRunner.started(myEvent, 10);
			if (Intent.ACTION_CHOOSER.equals(next.getAction()))
				opened.add("chooser");
			else
				opened.add(next.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
		}
		// Ten rows are expected. The ninth, at index 8, opens a chooser and not a class.
		assertEquals(Arrays.asList("ProgramListView", "ExhibitorListView", "AbstractListView", "AuthorListView", "FavoriteNotesListView",
				"AttendersListView", "PhotoListView", "MyDocumentsListView", "chooser", "PushListView"), opened);
	}

	@Test
	public void conferenceReportHoldsFavouritesAndNotes() throws Exception {
		MyEventListView myEvent = open();
		Global app = AppRunner.app();
		PdfObject session = null;
		// The session with id 102 is found in the project's scheme list.
		for (PdfObject p : app.getSchemeList(app.getProjectName()))
			if (p.getId() == 102)
				session = p;
		// Each addOrDelete call toggles its item, so it adds it only if it was not already
		// present.
		app.addOrDeletePdfToFavorites(session, app.getProjectName());
		app.addOrDeleteExhibitorToExhibitorFavorites(app.getExhibitorWithId("2"));
		app.addOrDeleteNameObjectToAuthorFavorites(3);
		app.addOrDeleteNoteToNoteList(new Note(session, "Fråga om <inhalatorer> & doser"));
		app.addOrDeleteNoteToNoteList(new Note("exhibitor_9", "", "Tom"));

		ListView list = myEvent.findViewById(R.id.list);
		// Row 8 is the report row.
		list.getAdapter().getView(8, null, list).performClick();
		Intent chooser = AppRunner.started(myEvent, 10);
		// The chooser wraps the mail intent, which sends the report as a multi-file message.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertTrue(files.get(0).toString().endsWith("conference_report.html"));

		File report = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "conference_report.html");
		String html = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
		assertTrue(html.contains("<td>Astma hos barn</td><td>Eva Ek</td>"));
		// Non-ASCII letters are written as numeric entities, so "ä" appears as &#228;.
		assertTrue(html.contains("<td>Barnh&#228;lsa F&#246;rlag</td><td>Monter 2</td>"));
		assertTrue(html.contains("<td>Cecilia</td><td>Carlsson</td>"));
		// A note appears with its section, its session title and its text, with <, > and &
		// escaped.
		assertTrue(html.contains("<td>Program/Abstract</td><td>Astma hos barn</td><td>Fr&#229;ga om &lt;inhalatorer&gt; &amp; doser</td>"));
		// The note tied to exhibitor_9 must not appear in the report.
		assertFalse(html.contains("Tom"));
	}
}
