/*
 * The note editor of NoteView as a Fragment, for screens that show a note beside other content.
 * The arguments carry what NoteView reads from its intent: "from" true with a "note" to edit, or
 * false with the "pdf", "no" (speaker) or "eo" (exhibitor) the note belongs to. Every text change
 * saves the note through Global.
 */
package com.aldadex.general.noteView;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;

public class NoteViewFragment extends Fragment
{
	private final static String TAG = "NoteViewFragment";
	private EditText textView;
	private TextView saveText;
	private Note note;
	private PdfObject pdf;
	private NameObject no;
	private ExhibitorObject eo;
	private boolean withNote;
	private Global appState;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.note, container, false);
		appState = (Global) getActivity().getApplicationContext();

		Bundle args = getArguments();
		withNote = args.getBoolean("from", false);
		if (withNote) {note = (Note) args.get("note");}
		else
		{
			pdf = (PdfObject) args.get("pdf");
			no = (NameObject) args.get("no");
			eo = (ExhibitorObject) args.get("eo");
		}

		Button saveButton = (Button) rootView.findViewById(R.id.note_save_button);
		saveButton.setOnClickListener(new View.OnClickListener()
		{@Override public void onClick(View v){ saveButtonOnClick(v); }});

		Button cancelButton = (Button) rootView.findViewById(R.id.note_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{@Override public void onClick(View v){ getActivity().finish(); }});

		saveText = (TextView) rootView.findViewById(R.id.note_save_text);
		textView = (EditText) rootView.findViewById(R.id.editable_text_field);

		LogHelper.debug(TAG, "withNote: " + withNote);
		if (withNote)
		{
			textView.setText(note.getNoteText());
			updateSaveLabel(false);
		}
		else
		{
			// An earlier note for the same session, speaker or exhibitor is shown for editing.
			Note localNote;
			if (pdf != null) {localNote = appState.getNoteFromNoteListWithPdf(pdf);}
			else if (no != null) {localNote = appState.getNoteFromNoteListWithNO(no);}
			else {localNote = appState.getNoteFromNoteListWithExhibitor(eo);}

			if (localNote != null)
			{
				textView.setText(localNote.getNoteText());
				updateSaveLabel(false);
			}
			else {updateSaveLabel(true);}
		}

		textView.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				saveNote();
			}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			@Override public void afterTextChanged(Editable s) {}
		});

		return rootView;
	}

	private void saveNote()
	{
		String text = textView.getText().toString();
		if (withNote) {note.setNoteText(text);}
		else if (pdf != null) {note = new Note(pdf, text);}
		else if (no != null) {note = new Note(no, text);}
		else {note = new Note(eo, text);}

		LogHelper.debug(TAG, "saveNote: " + note.getNoteText() + ", id: " + note.getNoteId());
		appState.addOrDeleteNoteToNoteList(note);
	}

	private void saveButtonOnClick(View v)
	{
		saveNote();
		updateSaveLabel(false);
	}

	/**
	 * true shows the red not-saved text; false shows the dark green saved text.
	 */
	private void updateSaveLabel(boolean isEdit)
	{
		if (isEdit)
		{
			saveText.setTextColor(getResources().getColor(R.color.red));
			saveText.setText(R.string.not_saved);
		}
		else
		{
			saveText.setTextColor(getResources().getColor(R.color.green_dark));
			saveText.setText(R.string.saved);
		}
	}
}
