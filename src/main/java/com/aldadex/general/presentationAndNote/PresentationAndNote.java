package com.aldadex.general.presentationAndNote;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.LinearLayout;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.slideFragments.PdfFragment;
import com.aldadex.general.global.Global;
import com.aldadex.general.noteView.NoteViewFragment;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.io.File;

public class PresentationAndNote extends FragmentActivity {
	
	// This is class that shows a slideshow and a textfield side by side.
	
	private Global appState;
	
	// View for the left side, usually a pdf
	private LinearLayout pdfLayout;
	// Fragment for the left view
	private PdfFragment pdfFrag;
	// View for right view, usually a note container
	private LinearLayout noteLayout;
	// Note fragment
	private NoteViewFragment noteFrag;
	private PdfObject pdf;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.presentation_note_view);
		appState = (Global) getApplicationContext();
		pdfLayout = (LinearLayout) findViewById(R.id.presentation_note_presentation_layout);
		noteLayout = (LinearLayout) findViewById(R.id.presentation_note_note_layout);
		// The "pdf" extra is required; with no extras or no "pdf" entry, this line or the url
		// lookups below throw.
		pdf = (PdfObject) this.getIntent().getExtras().get("pdf");
		noteFrag = new NoteViewFragment();
		// We pass to the fragment the extras of this class
		noteFrag.setArguments(this.getIntent().getExtras());
		// Load the fragment into the view
		getSupportFragmentManager().beginTransaction().replace(R.id.presentation_note_note_layout, noteFrag).commit();
		// The presentation file is derived from the last path segment of the pdf url, so two pdfs
		// whose urls end in the same file name share one local file.
		File presFile = getPresentation();
		Uri uri = Uri.parse(presFile.getAbsolutePath());
		// The file path is put on this activity's own intent as a VIEW action, so it is visible to
		// anything that reads the intent afterwards.
		getIntent().setData(uri);
		getIntent().setAction(Intent.ACTION_VIEW);
		String name = pdf.getPdfUrl().substring(pdf.getPdfUrl().lastIndexOf("/") + 1);
		pdfFrag = new PdfFragment();
		Bundle bundle = new Bundle();
		bundle.putString("pdf_file_name", name);
		pdfFrag.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.presentation_note_presentation_layout, pdfFrag).commit();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Global appState = (Global) getApplicationContext();
		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		super.onResume();
		Global appState = (Global) getApplicationContext();
		long latestPause = appState.getLatestPause();
		// When user returns to the app check if we should show splash screen or not
		if (System.currentTimeMillis() - latestPause > appState.getSplashTime()) {
			if (appState.getSL(appState.getProjectName()).isUseSplash()) {
				Intent i = new Intent(this, SplashScreen.class);
				i.putExtra("", "");
				startActivity(i);
			} else {
				// Start background thread if we are not showing splash
				BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
				t.start();
			}
		}
	}
	
	/**
	 * Resolves the local copy under the storage path; it does not check that the file exists.
	 */
	private File getPresentation() {
			File file = new File(appState.getStoragePath(), pdf.getPdfUrl().substring(pdf.getPdfUrl().lastIndexOf("/") + 1));
			return file;
	}
}
