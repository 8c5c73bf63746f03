/*
 * Drives the attendee directory under Robolectric, opened from home with the people.plist source.
 * It checks the loaded count and the first entry, then stars that entry. It then clicks the same
 * row to open its contact dialog and checks the phone, mail and add-contact intents the dialog
 * starts. All steps use the first row, so the favourite and the dialog refer to the same person.
 */
package com.aldadex.general.authorView;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.HomeSteps;
import com.aldadex.general.R;
import com.aldadex.general.objects.NameObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AttendeesTest {

	@Test
	public void attendeeDirectoryContactDialogAndFavourite() {
		AttendersListView list = AppRunner.tap(HomeSteps.start(), "PEOPLE", "people.plist");
		assertEquals(4, list.nameList.size());
		// The grid builds its children after the list loads, so the test waits for at least one
		// child before reading position 0.
		AppRunner.waitFor(() -> list.gridView.getChildCount() > 0);
		View row = list.gridView.getChildAt(0);
		NameObject first = list.nameList.get(0);
		assertEquals("Gunnar Grön", first.getFirstLastName());

		row.findViewById(R.id.cell_star_button).performClick();
		assertTrue(AppRunner.app().getAttenderFavoritesList("people.plist").contains(first));

		row.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Gunnar Grön", ((TextView) dialog.findViewById(R.id.dialog_attender_title)).getText().toString());
		dialog.findViewById(R.id.dialog_attender_tel).performClick();
		Intent dial = HomeSteps.nextIntent();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+46700000501", dial.getDataString());
		dialog.findViewById(R.id.dialog_attender_email).performClick();
		// The mail action arrives wrapped in another intent, so the mail intent itself is read
		// from its EXTRA_INTENT extra.
		Intent mail = HomeSteps.nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {"gunnar.gron@konferens.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		dialog.findViewById(R.id.dialog_attender_add_contact).performClick();
		Intent contact = HomeSteps.nextIntent();
		assertEquals(Intent.ACTION_INSERT, contact.getAction());
		assertEquals("Gunnar Grön", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
	}
}
