/*
 * Shows the details of one session, passed in the launching intent as a serializable "pdf" extra,
 * and hides each detail row whose value is empty. onCreate builds the screen and fills its body
 * with either a survey form fragment or a web view of the abstract, as the project settings
 * choose. onResume repaints the notes and favourite buttons from the shared Global state and may
 * start the splash screen or a background refresh. The button handlers open the note or
 * presentation screens, toggle the favourite and update the local attendance counts.
 */
package com.aldadex.general.abstractView;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.formView.scrollView.FormScrollViewFragmentNew;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.noteView.NoteView;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.presentationAndNote.PresentationAndNote;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.aldadex.general.threads.UploadUnconferenceThread;

import java.io.File;
import java.util.HashMap;

public class AbstractAbstractView extends SlidingMenuActivity implements
		View.OnTouchListener {

	/**
	 * Application object cast from the application context; it holds the settings, storage path,
	 * notes, favourites and download queue used throughout.
	 */
	private Global appState;
	/**
	 * Settings from the no-argument getSL; only their tint and text colours are read here, while
	 * feature switches come from getSL with the project name.
	 */
	private SettingsList sl;
	private PdfObject pdf;

	private MenuItem viewPdfItem;
	private MenuItem downloadPdfItem;

	private Button viewPdfButton;
	private Button downloadPdfButton;

	private WebView webView;
	private LinearLayout formLayout;

	private ImageView notesButton;
	private ImageView favoriteButton;
	private TextView notesButtonText;
	private TextView favoriteButtonText;
	private ProgressBar progressBar;

	private boolean shouldShowSplash;

	private ScrollView scrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.abstracts_abstract);

		appState = (((Global) getApplicationContext()));

		sl = appState.getSL();

		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		setActionBarTitle("");

		// Receive extra arguments
		Bundle receiveBundle = getIntent().getExtras();

		// Precondition: the launching intent must carry a "pdf" extra holding a PdfObject, since
		// every row below reads from it.
		pdf = (PdfObject) (receiveBundle.get("pdf"));

		downloadPdfButton = (Button) findViewById(R.id.abstract_download_presentation_button);
		viewPdfButton = (Button) findViewById(R.id.abstract_view_presentation_button);

		progressBar = (ProgressBar) this.findViewById(R.id.abstract_progress_bar);
		// Hidden from the start, and nothing in this class shows it again.
		progressBar.setVisibility(ProgressBar.GONE);

		scrollView = (ScrollView) this.findViewById(R.id.scrollView);

		((TextView) findViewById(R.id.titleTextView)).setText(getResources()
				.getString(R.string.session));
		((TextView) findViewById(R.id.abstract_title)).setText(pdf.getTitle());

		// Each detail row is hidden as a whole when its value is empty, so no label is left
		// without content.
		if (pdf.getAuthorsAndCoAuthors().length() == 0) {
			((LinearLayout) this.findViewById(R.id.abstract_layout_author))
					.setVisibility(LinearLayout.GONE);
		} else {
			((TextView) findViewById(R.id.abstract_author)).setText(pdf
					.getAuthorsAndCoAuthors());
		}

		String s = "";
		TextView info = (TextView) findViewById(R.id.abstract_info);
		// The info row is hidden only when both parts are empty; otherwise s starts with the
		// session info, which may itself be empty.
		if (pdf.getSessionInfo(false).equals("") && pdf.geteInfo().equals("")) {
			((LinearLayout) this.findViewById(R.id.abstract_layout_info))
					.setVisibility(LinearLayout.GONE);
		} else {
			s += pdf.getSessionInfo(false);
		}

		// The blank-line separator is added only when both parts have text, so a lone part has no
		// leading or trailing gap.
		if (!(s.length() == 0) && !(pdf.geteInfo().length() == 0)) {
			s += "\n\n";

		}
		// Appending the Spanned to a String keeps only its plain text, and replaceFirst drops just
		// the first newline; for example session "Hall A" with eInfo "\n<b>Talk</b>" gives "Hall
		// A\n\nTalk".
		s += Html.fromHtml(pdf.geteInfo().replaceFirst("\n", "")); // Remove
																	// first
																	// newline
		info.setText(s);

		if (pdf.getInstitution().equals("")) {
			((LinearLayout) this.findViewById(R.id.abstract_layout_institution))
					.setVisibility(LinearLayout.GONE);
		} else {
			((TextView) findViewById(R.id.abstract_institution)).setText(pdf
					.getInstitution());
		}

		if (pdf.getModerator().equals("")) {
			((LinearLayout) this.findViewById(R.id.abstract_layout_moderator))
					.setVisibility(LinearLayout.GONE);
		} else {
			TextView moderatorLabel = (TextView) this
					.findViewById(R.id.abstract_layout_moderator_label);
			// The singular label is used only for exactly one moderator; any other count gets the
			// plural.
			if (pdf.getModeratorsArray().size() == 1) {
				moderatorLabel.setText(this.getString(R.string.moderator));
			} else {
				moderatorLabel.setText(this.getString(R.string.moderators));
			}
			((TextView) findViewById(R.id.abstract_moderator)).setText(pdf
					.getModeratorFirstLastCity());
		}
		if (pdf.getCategories().size() == 0) {
			((LinearLayout) this.findViewById(R.id.abstract_layout_category))
					.setVisibility(LinearLayout.GONE);
		} else {
			((TextView) findViewById(R.id.abstract_category)).setText(pdf
					.getCategoriesLongText());
		}
		if (pdf.getTime().length() == 0) {
			((LinearLayout) this.findViewById(R.id.abstract_layout_time))
					.setVisibility(LinearLayout.GONE);
		} else {
			((TextView) findViewById(R.id.abstract_time)).setText(pdf
					.getDayAndTime(this.getBaseContext()));
		}
		if (pdf.getRoomId().length() == 0) {
			((LinearLayout) this.findViewById(R.id.abstract_layout_room))
					.setVisibility(LinearLayout.GONE);
		} else {
			((TextView) findViewById(R.id.abstract_room)).setText(pdf
					.getRoomName());
		}
		((LinearLayout) this.findViewById(R.id.abstract_layout_abstract_icon))
				.setVisibility(LinearLayout.GONE);

		webView = (WebView) this.findViewById(R.id.webview);
		formLayout = (LinearLayout) this.findViewById(R.id.formcontent);

		// The project setting picks the body: a survey form fragment or the abstract page in the
		// web view, never both.
		boolean configBoolean = appState.getSL(appState.getProjectName())
				.isUseFormInsteadOfAbstract();
		if (configBoolean) {
			webView.setVisibility(View.GONE);
			FormScrollViewFragmentNew frag;
			frag = new FormScrollViewFragmentNew();
			Bundle bundle = new Bundle();
			bundle.putSerializable("pdf", pdf);
			frag.setArguments(bundle);
			FragmentTransaction ft = this.getSupportFragmentManager()
					.beginTransaction();
			ft.add(R.id.formcontent, frag);
			ft.commit();
			// Runs the add now rather than later, so the form fragment is attached before onCreate
			// continues.
			getSupportFragmentManager().executePendingTransactions();

			Button scrollToSurvey = (Button) this
					.findViewById(R.id.survey_button);
			// 0 is View.VISIBLE.
			scrollToSurvey.setVisibility(0);
		} else {
			Button scrollToSurvey = (Button) this
					.findViewById(R.id.survey_button);
			// 4 is View.INVISIBLE, so the button keeps its space while hidden, unlike the GONE
			// form layout.
			scrollToSurvey.setVisibility(4);
			formLayout.setVisibility(View.GONE);

			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setLoadWithOverviewMode(true);
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);

			String urlub = pdf.getAbstractUrl();
			// An abstract URL without "/" is treated as no abstract and the web view is hidden.
			if (urlub.contains("/")) {
				String dir = appState.getStoragePath();
				// The download job is queued on every open, whether or not a local copy already
				// exists.
				appState.addDownloadJob(pdf.getAbstractUrl(),
						appState.getProjectName(), null);
				// The local file name is the last path segment, e.g. "/abstracts/12.html" gives
				// "12.html" in the storage directory.
				String filename = urlub
						.substring(urlub.lastIndexOf("/") + 1);
				File file = new File(dir, filename);
				// Prefer the locally stored copy, fall back to the server
				if (file.exists()) {
					String absoluteName = "file://" + file.getAbsolutePath();
					webView.loadUrl(absoluteName);
				} else {
					webView.loadUrl("https://www.conference-host.example/servers/"
							+ appState.getProjectName() + pdf.getAbstractUrl());
				}
			} else {
				webView.setVisibility(View.GONE);
			}

		}

		notesButton = (ImageView) findViewById(R.id.notesButton);
		notesButton.setImageDrawable(appState
				.setDrawableTabBarResource(R.drawable.notes_icon));
		notesButtonText = (TextView) findViewById(R.id.notesButton_text);
		notesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				notesButtonOnClick(v);
			}
		});

		favoriteButton = (ImageView) findViewById(R.id.addToEventButton);
		favoriteButton.setImageDrawable(appState
				.setDrawableTabBarResource(R.drawable.star_extra));
		favoriteButtonText = (TextView) findViewById(R.id.addToEventButton_text);
		favoriteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				favoritesButtonOnClick(v);
			}
		});

		// Returns to the top once the content is filled in.
		scrollView.smoothScrollTo(0, 0);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Stored on the shared Global so onResume can measure how long the app was away.
		appState.setLatestPause(System.currentTimeMillis());

	}

	@Override
	public void onResume() {
		super.onResume();
		// Shadows the field with the same application object.
		Global appState = ((Global) getApplicationContext());

		// The splash screen or background refresh runs only when the app was away longer than the
		// splash time and shouldShowSplash is set. viewPDF clears the flag, and every resume sets it
		// again, so the first resume after onCreate and the return from the PDF show no splash.
		if ((System.currentTimeMillis() - appState.getLatestPause() > appState
				.getSplashTime()) && shouldShowSplash) {
			boolean configBoolean = appState
					.getSL(appState.getProjectName()).isUseSplash();
			if (configBoolean) {
				Intent intent = new Intent(this, SplashScreen.class);
				intent.putExtra("", "");
				startActivity(intent);
			} else {
				BackgroundThread t = new BackgroundThread(this.getBaseContext(),
						appState);
				t.start();
			}
		}
		shouldShowSplash = true;

		// A non-null result means a note already exists for this session.
		Note note = appState.getNoteFromNoteListWithPdf(pdf);

		int defaultColor;
		if (note != null) {
			// Both branches set the same text and colour; only the selected state and the image
			// tint differ.
			notesButton.setSelected(true);

			int thisColor = sl.colorTabImageStarSelected;
			defaultColor = thisColor;
			Drawable drawable = notesButton.getDrawable();
			drawable.setColorFilter(defaultColor, PorterDuff.Mode.SRC_ATOP);

			notesButtonText.setTextColor(sl.colorTabTextNormal);
			notesButtonText.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
			notesButtonText.setText(R.string.make_note);
		} else {

			notesButton.setSelected(false);

			int thisColor = sl.colorTabImageStarUnselected;
			defaultColor = thisColor;
			Drawable drawable = notesButton.getDrawable();
			drawable.setColorFilter(defaultColor, PorterDuff.Mode.SRC_ATOP);

			notesButtonText.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
			notesButtonText.setText(R.string.make_note);
			notesButtonText.setTextColor(sl.colorTabTextNormal);
		}

		// favourite button
		if (appState.pdfIsInFavorites(pdf)) {

			// This selected state is what favoritesButtonOnClick later reads as the current
			// favourite state.
			favoriteButton.setSelected(true);
			// The image is reset from getStarExtra before tinting, so each resume applies the
			// colour filter afresh.
			favoriteButton.setImageDrawable(appState.getStarExtra());

			Drawable drawable = favoriteButton.getDrawable();
			int defaultColor2 = sl.colorTabImageStarSelected;
			drawable.setColorFilter(defaultColor2, PorterDuff.Mode.SRC_ATOP);

			favoriteButtonText.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
			favoriteButtonText.setText(R.string.remove_from_my_Event);
			favoriteButtonText.setTextColor(sl.colorTabTextNormal);
		} else {
			favoriteButton.setSelected(false);
			favoriteButton.setImageDrawable(appState.getStarExtra());

			Drawable drawable = favoriteButton.getDrawable();
			int defaultColor2 = sl.colorTabImageStarUnselected;
			drawable.setColorFilter(defaultColor2, PorterDuff.Mode.SRC_ATOP);

			favoriteButtonText.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
			favoriteButtonText.setText(R.string.add_to_my_event);
			favoriteButtonText.setTextColor(sl.colorTabTextNormal);
		}

	}

	/**
	 * Create the action bar
	 * 
	 * @param menu1
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		LogHelper.debug(getClass().toString(), "onCreateOptionsMenu()");
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_abstract_abstract, menu1);
		ActionBarHelper.setImageFilter(menu1, this);

		downloadPdfItem = menu1.findItem(R.id.action_download_pdf);
		viewPdfItem = menu1.findItem(R.id.action_view_pdf);

		// The survey menu item is shown only when the form replaces the abstract, matching the
		// survey button in onCreate.
		boolean configBoolean = appState.getSL(appState.getProjectName()).isUseFormInsteadOfAbstract();
		if (configBoolean) {
			menu1.findItem(R.id.action_survey).setVisible(true);
		}
		else {
			menu1.findItem(R.id.action_survey).setVisible(false);
		}
		// Must come after viewPdfItem is assigned above, because updatePresentationButtons uses
		// it.
		updatePresentationButtons();
		return super.onCreateOptionsMenu(menu1);
	}

	/**
	 * Handle actions in action bar
	 * 
	 * @param item
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res;

		if (item.getItemId() == android.R.id.home) {
			finish();
			res = true;
		} 
		else {
			if (item.getItemId() == R.id.action_view_pdf) {
				// After opening the PDF the item still goes to the superclass, whose result is
				// returned.
				viewPDF();
			}
			res = super.onOptionsItemSelected(item);
		}
		return res;
	}

	private void notesButtonOnClick(View v) {

		File presFile = getPresentation();
		// The combined presentation and note screen is used only when the presentation file exists
		// locally and the screen is large; otherwise only the note screen opens.
		if ((presFile != null) && (presFile.isFile()) && appState.isLargeScreen) {

			// The Uri is parsed from a bare file path, so it has no scheme.
			Uri uri = Uri.parse(presFile.getAbsolutePath());

			Intent intent = new Intent(this, PresentationAndNote.class);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setData(uri);
			intent.putExtra("pdf", pdf);
			intent.putExtra("type", "abstract");
			intent.putExtra("from", false);

			startActivity(intent);

		} else {

			Intent intent = new Intent(this, NoteView.class);
			intent.putExtra("pdf", pdf);
			intent.putExtra("type", "abstract");
			intent.putExtra("from", false);

			startActivity(intent);
		}
	}

	private void updatePresentationButtons() {
		File file = getPresentation();
		// The view-PDF item is shown only when the presentation has already been stored locally.
		if (file.exists() && file.isFile()) {
			viewPdfItem.setVisible(true);
		} else {
			viewPdfItem.setVisible(false);
		}
	}

	private File getPresentation() {
		// The presentation path is the storage directory plus the last segment of the PDF URL,
		// e.g. "/pres/talk7.pdf" gives "talk7.pdf"; a URL without "/" is used whole because
		// lastIndexOf returns -1.
		File file = new File(appState.getStoragePath(),
				pdf.getPdfUrl().substring(
						pdf.getPdfUrl().lastIndexOf("/") + 1));
		return file;

	}

	private void favoritesButtonOnClick(View v) {
		
		appState.checkIfFirstTimeFavourising(this, appState.getProjectName());	
		// Attendance counts keyed by the session id as a string.
		HashMap<String, Integer> attenders = appState.getUnconferenceMap(appState.getProjectName()); 
		
		// The button's selected state, set in onResume or by the previous click, stands for
		// whether the session is currently a favourite.
		if (favoriteButton.isSelected()) {
			favoriteButton.setSelected(false);
			favoriteButton.setImageDrawable(appState.getStarExtra());

			Drawable drawable = favoriteButton.getDrawable();

			int thisColor = sl.colorTabImageStarUnselected;
			int defaultColor = thisColor;
			drawable.setColorFilter(defaultColor, PorterDuff.Mode.SRC_ATOP);
			favoriteButtonText.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
			favoriteButtonText.setText(R.string.add_to_my_event);
			favoriteButtonText.setTextColor(sl.colorTabTextNormal);
			
			// false sends a leave for this session id.
			UploadUnconferenceThread uut = new UploadUnconferenceThread("" + pdf.getId(), appState, false);
			uut.uploadUnconference();
			
			// A count is lowered only when the id already has an entry; a missing id is left
			// absent.
			if (attenders.containsKey("" + pdf.getId())) {
				attenders.put("" + pdf.getId(), attenders.get("" + pdf.getId()) - 1);
				
			}
		} else {

			favoriteButton.setSelected(true);
			favoriteButton.setImageDrawable(appState.getStarExtra());

			Drawable drawable = favoriteButton.getDrawable();

			int thisColor = sl.colorTabImageStarSelected;
			int defaultColor = thisColor;
			drawable.setColorFilter(defaultColor, PorterDuff.Mode.SRC_ATOP);
			favoriteButtonText.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
			favoriteButtonText.setText(R.string.remove_from_my_Event);
			favoriteButtonText.setTextColor(sl.colorTabTextNormal);

			// true sends a join for this session id.
			UploadUnconferenceThread uut = new UploadUnconferenceThread("" + pdf.getId(), appState, true);
			uut.uploadUnconference();
			
			if (attenders.containsKey("" + pdf.getId())) {
				attenders.put("" + pdf.getId(), attenders.get("" + pdf.getId()) + 1);

			} else {
				// The first local attendee for this id starts the count at 1.
				attenders.put("" + pdf.getId(), 1);
			}
		}

		Global appState = ((Global) getApplicationContext());
		// Flips the stored favourite to match the button, after the UI and counts have changed.
		appState.addOrDeletePdfToFavorites(pdf,
				appState.getProjectName());
	}

	public void scrollToSurveyOnClick(View v) {

		// Posting defers the scroll until after the pending layout pass, so fullScroll sees the
		// final content height and reaches the bottom.
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});

	}

	public void viewPDF() {
		shouldShowSplash = false;
		File file = getPresentation();
		// Opens the locally stored presentation file from getPresentation.
		appState.openPDFInternal(file, "", this);
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Each move event nudges the scroll view by one pixel; returning false leaves the
			// event unconsumed for the touched view.
			scrollView.scrollBy(0, 1);
		}
		return false;
	}

}
