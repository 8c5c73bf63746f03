/*
 * Shows one note in an editable text field, lets the user save it or close the screen, and shares
 * it through a ShareActionProvider in the action bar. onCreate reads the launching extras to
 * decide whether it edits a passed-in Note or a note tied to a PdfObject, then fills the field
 * from that note or from the app-wide note list. Every text change calls saveNote, which hands the
 * note to Global and refreshes the share intent built by getShareIntent and getShareNoteText. The
 * shouldShowSplash flag is cleared whenever sharing starts, so that onResume skips the splash
 * screen and the background thread when the user comes back from the share target.
 */
package com.aldadex.general.noteView;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.ShareActionProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

public class NoteView extends SlidingMenuActivity implements ShareActionProvider.OnShareTargetSelectedListener
{
	private final static String TAG = "NoteView";
	private EditText textView;
	/**
	 * The edited note, either passed in the extras or rebuilt from pdf on each save; it is also
	 * the source of the shared text.
	 */
	private Note note;
	/**
	 * Set only when the activity is opened without a note ("from" is false); when it is non-null,
	 * saveNote builds a new Note from it.
	 */
	private PdfObject pdf;
	private String type;
	private TextView saveText;
	private Global appState;
	/**
	 * Value of the "from" extra: true means a Note was passed in, false means a PdfObject was.
	 */
	private boolean withNote;
	private Button saveButton;
	private Button cancelButton;
	private SettingsList sl;
	/**
	 * Created in onCreateOptionsMenu, so it is null until the menu exists; the text watcher checks
	 * for null before refreshing the intent.
	 */
	private ShareActionProvider mShareActionProvider;
	/**
	 * Cleared when a share starts so the next onResume skips the splash; onResume sets it back
	 * to true.
	 */
	private boolean shouldShowSplash = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note);

		Bundle receiveBundle =  this.getIntent().getExtras(); 
		appState = (Global)getApplicationContext();
		sl = appState.getSL();

		String titleText;
		// Falls back to the generic note string when the caller gives no title.
		if(receiveBundle.containsKey("title")){titleText = receiveBundle.getString("title");}
		else{titleText = getString(R.string.note);}
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		this.setActionBarTitle(titleText);

		type = (String) receiveBundle.get("type");
		// The caller must supply "from" as a Boolean, because the cast result is unboxed into a
		// primitive.
		withNote = (Boolean) receiveBundle.get("from");

		if(withNote){note = (Note) receiveBundle.get("note");}
		else{pdf = (PdfObject) receiveBundle.get("pdf");}

		saveButton = (Button)findViewById(R.id.note_save_button);
		saveButton.setOnClickListener(new View.OnClickListener()
		{@Override public void onClick(View v){	saveButtonOnClick(v); }});

		cancelButton = (Button)findViewById(R.id.note_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{@Override public void onClick(View v){	cancelButtonOnClick(v); }});

		saveText = (TextView)findViewById(R.id.note_save_text);
		textView = (EditText)findViewById(R.id.editable_text_field);

		LogHelper.debug(TAG, "withNote: " + withNote);
		if(withNote)
		{
			textView.setText(note.getNoteText());
			LogHelper.debug(TAG, "Note: " + note.getNoteText() + ", id: " + note.getNoteId());
			updateSaveLabel(false);
		}
		else
		{
			// With no passed-in note, looks up an earlier note for the same pdf in the global
			// list; if one is found the label shows saved, otherwise it shows not saved.
			final Note localNote = appState.getNoteFromNoteListWithPdf(pdf);
			if(localNote != null)
			{
				note = localNote;
				textView.setText(localNote.getNoteText());
				updateSaveLabel(false);
			}
			else{updateSaveLabel(true);}
		}

		/**	Saves the note on every change and refreshes the share intent **/
		textView.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Writes through on every keystroke, so leaving the screen without pressing save
				// still keeps the text.
				saveNote();
				if (mShareActionProvider != null)
				{
					mShareActionProvider.setShareIntent(getShareIntent());
				}
			}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			@Override public void afterTextChanged(Editable s) {} 
		});
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Global appState = (Global)getApplicationContext();
		// This timestamp is compared in onResume to decide whether the app was away long enough to
		// need a splash.
		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		super.onResume();
		Global appState = (Global)getApplicationContext();
		// Example: a pause at 1000 ms, a resume at 6500 ms and a splash time of 5000 give a gap of
		// 5500, which is larger, so the splash or the background thread runs.
		if(System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime())
		{
			if(shouldShowSplash)
			{
				if(appState.getSL(appState.getProjectName()).isUseSplash())
				{
					Intent intent = new Intent(this, SplashScreen.class);
					intent.putExtra("", "");
					startActivity(intent);
				}
				else
				{
					// When the project settings turn the splash off, the background thread is
					// started directly instead.
					BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
					t.start();
				}
			}
		}
		shouldShowSplash = true;
	}

	public void saveNote()
	{
		// With a pdf, a fresh Note is built from it and the current text on each call; otherwise
		// the passed-in note is updated in place.
		if(pdf != null) {note = new Note(pdf, textView.getText().toString());}
		else{note.setNoteText(textView.getText().toString());}

		LogHelper.debug(TAG, "saveNote: " + note.getNoteText() + ", id: " + note.getNoteId());
		Global appState = (Global)getApplicationContext();
		appState.addOrDeleteNoteToNoteList(note);
	}

	public void saveButtonOnClick(View v)
	{
		// Does the same work as saveNote, then turns the label green to confirm the save.
		if(!withNote) {note = new Note(pdf, textView.getText().toString());}
		else{note.setNoteText(textView.getText().toString());}
		Global appState = (Global)getApplicationContext();
		appState.addOrDeleteNoteToNoteList(note);
		updateSaveLabel(false);
	}

	public void cancelButtonOnClick(View v)
	{
		finish();
	}

	/**
	 * true shows the red not-saved text; false shows the dark green saved text.
	 */
	public void updateSaveLabel(boolean isEdit)
	{
		if(isEdit)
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.favorite_notes, menu);
		ActionBarHelper.setImageFilter(menu, this);

		MenuItem menuItem = menu.findItem(R.id.action_send_notes);
		// The first share intent reflects the text present when the menu is created; later edits
		// replace it through the text watcher.
		mShareActionProvider = (ShareActionProvider)MenuItemCompat.getActionProvider(menuItem);
		mShareActionProvider.setShareIntent(getShareIntent());
		mShareActionProvider.setOnShareTargetSelectedListener(this);

		int color = sl.colorNavigationBarFront;
		// A multiplier of 0 plus an added colour replaces every pixel's RGB with the navigation
		// bar colour, which tints the share icon to match the bar.
		LightingColorFilter lc = new LightingColorFilter(0, color);
		// mutate keeps this colour filter from changing other users of the same drawable.
		Drawable draw = getResources().getDrawable(R.drawable.abc_ic_menu_share_mtrl_alpha).mutate();
		draw.setColorFilter(lc);
		menuItem.setIcon(draw);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		LogHelper.debug(TAG, "onOptionsItemSelected()");
		boolean handled;
		// android.R.id.home is the icon in the left upper corner i ActionBar
		if (item.getItemId() == android.R.id.home) 
		{
			finish();
			handled = true;
		}
		else if (item.getItemId() == R.id.action_send_notes) 
		{
			LogHelper.debug(TAG, "Share notes");
			// Sharing opens another app, so the return to this screen must not count as a fresh
			// start.
			shouldShowSplash = false;
			handled = super.onOptionsItemSelected(item);
		}
		else
		{
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	private Intent getShareIntent()
	{
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/html");
		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.notes_from) + " " + getResources().getString(R.string.app_name));
		i.putExtra(Intent.EXTRA_TEXT, getShareNoteText());
		return i;
	}

	private String getShareNoteText()
	{
		StringBuilder sb = new StringBuilder();
		// Builds a header and a separator, then the note's type name and text when a note exists,
		// then another separator and a closing sent-through line.
		sb.append(getString(R.string.your_notes_from) + " " + getResources().getString(R.string.app_name) + ".\n");
		sb.append("\n\n------------------");

		if(note != null)
		{
			sb.append("\n\n" + getString(R.string.title) + ": ");
			sb.append(note.getTypeName());
			sb.append("\n\n" + getString(R.string.note) + ":\n");
			sb.append(note.getNoteText());
			sb.append("\n\n------------------");
		}

		sb.append("\n\n" + getString(R.string.sent_through) + ".\nhttp://www.notes-vendor.example");
		return sb.toString();
	}

	public void shareOnClick()
	{
		// Sharing needs a note with non-empty text; otherwise a nothing-to-export toast is shown.
		if(note != null && note.getNoteText().length() > 0)
		{
			Intent i = getShareIntent();
			shouldShowSplash = false;
			try
			{
				startActivity(Intent.createChooser(i, getString(R.string.send_notes) + "..."));
			}
			catch(ActivityNotFoundException ex)
			{
				// Shown when no installed app can handle the chooser intent.
				Toast.makeText(this, getString(R.string.no_installed_email_client) + ".", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(getBaseContext(), getString(R.string.nothing_to_export), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onShareTargetSelected(ShareActionProvider sap, Intent intent)
	{
		// Only clears the splash flag, so returning from the chosen app does not trigger the
		// splash.
		shouldShowSplash = false;
		return false;
	}
}
