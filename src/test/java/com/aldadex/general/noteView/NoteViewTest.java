/*
 * Robolectric tests that drive the note screens through the app's own views and check what ends up
 * in the serialized notes file. Each assertion right after a setText relies on the note being
 * saved as its text changes, since saved() rereads the whole file on every call. The first test
 * writes a general note, shares it through the options menu to a faked mail app, and finds it
 * again in the notes list. The second finds the note tab in session, speaker and exhibitor detail
 * screens, then checks that emptying a note deletes only that note.
 */
package com.aldadex.general.noteView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ShareActionProvider;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.authorView.slide.AuthorSlideView;
import com.aldadex.general.exhibitorView.slide.ExhibitorSlideView;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NoteViewTest {

	private final Global app = AppRunner.app();

	@SuppressWarnings("unchecked")
	private ArrayList<Note> saved() throws Exception {
		// The file holds one serialized ArrayList<Note>; finally closes the stream even when
		// readObject throws.
		ObjectInputStream in = new ObjectInputStream(app.getFileInputStream("notes.txt"));
		try {
			return (ArrayList<Note>) in.readObject();
		} finally {
			in.close();
		}
	}

	/**
	 * Linear search where the first note with a matching id wins; null when none matches, which is
	 * what the deletion asserts check.
	 */
	private Note saved(String id) throws Exception {
		for (Note n : saved())
			if (n.getNoteId().equals(id))
				return n;
		return null;
	}

	@Test
	public void generalNoteIsWrittenListedAndShared() throws Exception {
		ConferenceHomeActivity home = AppRunner.home();
		AppRunner.press(home, "NOTE");
		NoteView note = AppRunner.follow(home, 100);
		((EditText) note.findViewById(R.id.editable_text_field)).setText("Ta med laddaren");
		// The general note, written from the home screen, is stored under the id "-1".
		assertEquals("Ta med laddaren", saved("-1").getNoteText());

		// share: the menu's share provider offers the note to an app that takes html text
		ResolveInfo mail = new ResolveInfo();
		// The fake app is registered for ACTION_SEND with type text/html, so the share provider
		// has exactly one choice and it sits at index 0.
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "example.mail";
		mail.activityInfo.name = "example.mail.Compose";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/html"), mail);
		MenuBuilder menu = new MenuBuilder(note);
		note.onCreateOptionsMenu(menu);
		ShareActionProvider share = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.action_send_notes));
		// The provider fills this submenu with one item per resolving app; performing item 0 sends
		// the note to the fake mail app.
		SubMenu choices = menu.addSubMenu("share");
		share.onPrepareSubMenu(choices);
		menu.performItemAction(choices.getItem(0), 0);
		// The shadow records the started intent instead of launching it, so its target and text
		// can be read back.
		Intent sent = shadowOf(note).getNextStartedActivity();
		assertEquals("example.mail", sent.getComponent().getPackageName());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Ta med laddaren"));

		AppRunner.press(home, "MY_NOTES");
		FavoriteNotesListView list = AppRunner.follow(home, 100);
		ListView rows = list.findViewById(R.id.slide_abstract_list);
		// Row 0 is built straight from the adapter; the list holds only the note written above.
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Ta med laddaren", ((TextView) row.findViewById(R.id.notecell_text)).getText().toString());
		row.performClick();
		assertEquals(NoteView.class.getName(), AppRunner.started(list, 10).getComponent().getClassName());
	}

	/**
	 * The pager creates pages lazily, so each page is selected and the main looper idled before
	 * searching; the first page holding the editable field wins, else the test fails.
	 */
	private EditText notePage(Activity slide) {
		ViewPager pager = slide.findViewById(R.id.pager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i);
			shadowOf(Looper.getMainLooper()).idle();
			EditText t = slide.findViewById(R.id.editable_text_field);
			if (t != null)
				return t;
		}
		throw new AssertionError("no note page");
	}

	// the detail screen, opened as its list row opens it, on its note tab
	private EditText open(Class<? extends Activity> type, String key, Serializable value) {
		// setup() runs create, start and resume, so the pager and its adapter exist before
		// notePage searches them.
		Intent intent = new Intent(app, type).putExtra(key, value);
		return notePage(Robolectric.buildActivity(type, intent).setup().get());
	}

	@Test
	public void notesOnSessionSpeakerExhibitorAndEmptiedNoteDeleted() throws Exception {
		AppRunner.home();
		// Keeps the last scheme entry with id 102; the note it gets is stored under "scheme_" plus
		// that id.
		PdfObject session = null;
		for (PdfObject p : app.getSchemeList(app.getProjectName()))
			if (p.getId() == 102)
				session = p;
		EditText sessionNote = open(AbstractSlideView.class, "pdf", session);
		sessionNote.setText("Läs studien");
		assertEquals("Astma hos barn", saved("scheme_102").getTypeName());

		open(AuthorSlideView.class, "no", app.getNameObject(3)).setText("Mejla om bilder");
		assertEquals("Mejla om bilder", saved("author_3").getNoteText());
		EditText exhibitorNote = open(ExhibitorSlideView.class, "eo", app.getExhibitorWithId("2"));
		exhibitorNote.setText("Boka möte");
		assertEquals("Boka möte", saved("exhibitor_2").getNoteText());

		// Setting empty text removes the note from the file entirely; the author note is checked
		// last to show other notes survive.
		exhibitorNote.setText("");
		assertNull(saved("exhibitor_2"));
		sessionNote.setText("");
		assertNull(saved("scheme_102"));
		assertEquals("Mejla om bilder", saved("author_3").getNoteText());
	}
}
