/*
 * Shows the detail screen for one exhibitor, passed in the launching intent's extras under "exh",
 * and hides each section whose data is empty. onCreate fills in the title, room, an HTML
 * description, a contact list and a logo, then wires the map and favourite buttons. Link taps
 * inside the description WebView are sent by URL scheme to the browser, mail, phone or full-screen
 * image handlers on the Global application object. The extras fromAbout,
 * fromAboutHideImageAndSlogan and fromMap hide further parts. onPause records the pause time, and
 * onResume uses it with shouldShowSplash to decide whether to show the splash screen or start a
 * background thread.
 */
package com.aldadex.general.exhibitorView;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.slideFragments.GeneralFragment;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.exhibitorView.contactAdapter.ExhibitorContactAdapter;
import com.aldadex.general.fullScreenImage.FullScreenImage;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.objects.LongShortCombo;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.Utility;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

public class ExhibitorInner extends SlidingMenuActivity {

	public static final String TAG = "ExhibitorInner";

	private Global appState;
	/**
	 * Set once in onCreate from the "exh" extra and read by every click handler, so those handlers
	 * depend on onCreate having run.
	 */
	private ExhibitorObject exh;
	private Button seeMapButton, starButton;
	/**
	 * Missing boolean extras read as false, so each of these flags is off unless the caller sets
	 * it.
	 */
	private boolean fromAbout, fromAboutHideImageAndSlogan,fromMap;
	private ScrollView scrollview;
	protected ExhibitorContactAdapter adapter;
	private ListView listView;
	private ImageView toggleArrow;
	private GeneralFragment.ChoiceListAdapter choiceAdapter;
	/**
	 * Checked in onResume and cleared before handing off to a browser link and after each resume
	 * check.
	 */
	private boolean shouldShowSplash;
	/**
	 * Kept so the anonymous contact listener can pass this activity to Global's mail, call and
	 * browser helpers.
	 */
	private Activity act;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exhibitor_inner);

		Helper.setBackgroundColorToView(findViewById(R.id.main_background));

		this.appState = ((Global) this.getApplicationContext());
		shouldShowSplash = false;
		
		act = this;

		// The caller must supply extras containing "exh", because the exhibitor is dereferenced
		// immediately afterwards.
		Bundle receiveBundle = this.getIntent().getExtras();
		exh = (ExhibitorObject) receiveBundle.get("exh");
		fromAbout = receiveBundle.getBoolean("fromAbout");
		fromAboutHideImageAndSlogan = receiveBundle
				.getBoolean("fromAboutHideImageAndSlogan");
		if(receiveBundle.containsKey("fromMap")){
			fromMap = receiveBundle.getBoolean("fromMap");
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		this.setActionBarTitle(exh.getTitle());

		appState.getSL();

		TextView tv = (TextView) findViewById(R.id.titleText2);
		// An empty title hides the view instead of leaving a blank row.
		if (exh.getTitle().length() != 0) {
			tv.setText(exh.getTitle());
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}

		tv = (TextView) findViewById(R.id.company_slogan);
		tv.setVisibility(View.GONE);

		TextView placeLabel = (TextView) findViewById(R.id.company_place);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.info_layout_institution);
		// Visibility depends on the room id, but the label shows getRoom(), so an exhibitor with a
		// room id displays its room name.
		if (exh.getRoomId().length() != 0) {
			placeLabel.setVisibility(View.VISIBLE);
			linearLayout.setVisibility(View.VISIBLE);
			placeLabel.setText(exh.getRoom());
		} else {
			linearLayout.setVisibility(View.GONE);
			placeLabel.setVisibility(View.GONE);
		}

		WebView webView = (WebView) findViewById(R.id.company_description_web_view);

		WebViewClient customizedWebViewClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every recognised scheme counts as handled; only the final else returns false,
				// which lets the WebView load the URL itself.
				boolean handled = true;
				LogHelper
						.debug(TAG, "shouldOverrideUrlLoading - Url: " + url);

				// The order of these checks decides the routing. A web URL that contains "@" opens
				// in the browser, and "mailto:" is tested before a bare "@" so its prefix gets
				// stripped. For example, "mailto:a@b" calls sendMail("a@b"), while "a@b" is passed
				// through unchanged.
				if (url.startsWith("http") || url.contains("www")) {
					appState.openBrowser(url, url, ExhibitorInner.this);
				} else if (url.startsWith("mailto:")) {
					appState.sendMail(
							url.substring("mailto:".length()),
							ExhibitorInner.this);
				} else if (url.contains("@")) {
					appState.sendMail(url, ExhibitorInner.this);
				} else if (url.startsWith("tel:")) {

					// showAttender takes a NameObject, so every other field is blanked and only
					// the phone is filled. For example, "tel:123" gives the phone "123".
					NameObject no = new NameObject();
					no.setFirstName("");
					no.setLastName("");
					no.setInstitution("");
					no.setEmail("");
					no.setCity("");
					no.setPhone(url.substring("tel:".length()));

					appState.showAttender(no, ExhibitorInner.this);
				} else if (url.startsWith("image:")) {

					// For example, "image:logo.png" gives a beginIndex of 6 and the filename
					// "logo.png", which FullScreenImage receives as "image_path".
					int beginIndex = url.indexOf("image:")
							+ "image:".length();

					String filename = url.substring(beginIndex);

					LogHelper.debug(getLocalClassName(),
							"shouldOverrideUrlLoading, image: " + filename);

					Intent intent = new Intent(ExhibitorInner.this,
							FullScreenImage.class);
					intent.putExtra("image_path", filename);

					view.getContext().startActivity(intent);

				} else {
					handled = false;
				}

				return handled;
			}
		};
		webView.setWebViewClient(customizedWebViewClient);

		LogHelper.debug(TAG, "exh.getExtraInfo().length(): "
				+ exh.getExtraInfo().length());
		// When there is no extra info, the WebView is hidden rather than showing an empty page.
		if (exh.getExtraInfo().length() > 0) {

			String orig = exh.getExtraInfo();

			// Point remote upload links at the locally stored copies
			String newStr = orig.replace("http://www.congrexa.example/servers/"
					+ appState.getProjectName() + "/uploads", "file://"
					+ appState.getStoragePath());

			// Wrapping the content in a body with zero margin and padding lets the HTML line up
			// with the surrounding views.
			webView.loadDataWithBaseURL(null, "<body style='margin:0;padding:0;'>" + newStr + "</body>",
					"text/html", "utf-8", "about:blank");

		} else {
			webView.setVisibility(View.GONE);

		}

		seeMapButton = (Button) findViewById(R.id.see_map_button);
		starButton = (Button) findViewById(R.id.star_button);

		// The star's R.string.selected tag holds 1 or 0 to mirror the favourite state.
		// starButtonOnClick casts and flips this tag, so it must be set here before any click.
		if (appState.exhibitorIsInFavorites(exh)) {
			starButton.setBackgroundDrawable(appState.getStarSelected());
			starButton.setTag(R.string.selected, 1);
		} else {
			starButton.setBackgroundDrawable(appState.getStar());
			starButton.setTag(R.string.selected, 0);
		}

		// Opened from the about screen, the page hides other info, the place, both buttons and the
		// action holder. With the RK design, it also sets the inner holder's margins.
		if (fromAbout) {
			TextView otherInfo = ((TextView) findViewById(R.id.self_test_q2_a1));
			otherInfo.setVisibility(View.GONE);

			placeLabel = (TextView) findViewById(R.id.company_place);
			placeLabel.setVisibility(View.GONE);

			seeMapButton.setVisibility(View.GONE);
			starButton.setVisibility(View.GONE);

			View actionHolder = findViewById(R.id.action_holder);
			actionHolder.setVisibility(View.GONE);

			if (appState.getSL(appState.getProjectName()).isUseRKDesign()) {

				LinearLayout ll = (LinearLayout) findViewById(R.id.layout_inner_holder);
				// The cast assumes the holder sits inside a FrameLayout. The margins become 10 dip
				// at the bottom, left and right, with no top margin.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ll.getLayoutParams();
				params.bottomMargin = appState.getDip(10);
				params.leftMargin = appState.getDip(10);
				params.rightMargin = appState.getDip(10);
				params.topMargin = 0;
				ll.setLayoutParams(params);
			}

		} else if(fromMap){
			seeMapButton.setVisibility(View.GONE);
		}

		// This check runs regardless of the flags, so the map button stays visible only when the
		// page is not from about or from the map and a map object exists for the exhibitor.
		if (appState.getMapObjectFromExhibitor(exh,
				appState.getProjectName()) == null) {
			seeMapButton.setVisibility(View.GONE);
		}

		seeMapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				seeMapButtonOnClick(v);
			}
		});

		starButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				starButtonOnClick(v);
			}
		});

		// With no contacts, the whole options-list holder is hidden.
		if (exh.getContactArray().size() > 0) {

			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Only clicks on views with id 8 act. Their R.string.my_event tag holds a
					// LongShortCombo whose long string is the contact.
					switch (view.getId()) {

					case 8:
						LongShortCombo ls = (LongShortCombo) view
								.getTag(R.string.my_event);

						LogHelper.debug(TAG,
								"URL onClick: " + ls.getShortStr() + ", "
										+ ls.getLongStr());

						String contact = ls.getLongStr();

						// The routing matches contactOnClick: "@" sends mail, "tel:" dials, and
						// anything else opens the browser with an empty title.
						if (contact.contains("@")) {
							appState.sendMail(contact, act);
						} else if (contact.contains("tel:")) {
							appState.makeCall(contact, act);
						} else {
							shouldShowSplash = false;
							appState.openBrowser(contact, "", act);
						}
						break;
					default:
						break;
					}
				}
			};

			scrollview = (ScrollView) findViewById(R.id.scroll_view);

			ListView listView = (ListView) findViewById(R.id.slide_general_options_list);
			choiceAdapter = new GeneralFragment.ChoiceListAdapter(
					this,
					R.layout.slide_option_cell, null, exh, listener);
			listView.setAdapter(choiceAdapter);

			Utility.setListViewHeightBasedOnChildren(listView);

		} else {
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.slide_general_options_list_holder_all);
			relativeLayout.setVisibility(View.GONE);
		}

		ImageView iv = (ImageView) findViewById(R.id.company_logo);
		String fileToShow = exh.getLogo();

		// The logo is hidden when there is no logo name or when the about screen asks to hide
		// images.
		if (fileToShow.length() == 0 || fromAboutHideImageAndSlogan) {
			iv.setVisibility(View.GONE);
		} else {

			// A leading "/" marks a stored file loaded through Global; otherwise the name is
			// looked up as a raw resource. Both paths scale the bitmap with the same 0.8f and
			// 0.35f factors.
			if (fileToShow.startsWith("/")) {
				iv.setVisibility(View.VISIBLE);

				Bitmap bm = appState
						.getExhibitorInnerBitmapFromExhibitor(exh,
								appState.getProjectName());

				iv.setImageBitmap(appState
						.bitmapWithKeptRatioAndSizeOfScreen(bm, 0.8f,
								0.35f));

			} else {

				iv.setVisibility(View.VISIBLE);
				int resourceId = appState
						.getResourceIDFromFile(fileToShow);

				// A resource id of 0 means the name was not found, so the logo is hidden.
				if (resourceId != 0) {
					BitmapFactory.Options ops = new BitmapFactory.Options();
					// inPurgeable allows the decoded pixels to be purged when memory runs low.
					ops.inPurgeable = true;

					Bitmap bm = ImageHelper.decodeRawResource(this, resourceId, ops);
					iv.setImageBitmap(appState
							.bitmapWithKeptRatioAndSizeOfScreen(bm, 0.8f,
									0.35f));

				} else {
					iv.setVisibility(View.GONE);
				}
			}
		}
	}

	public void contactOnClick(View v) {
		// The tag must be a String. For example, "tel:123" is passed to makeCall as is.
		String contact = (String) v.getTag();

		if (contact.contains("@")) {
			appState.sendMail(contact, this);
		} else if (contact.contains("tel:")) {
			appState.makeCall(contact, this);
		} else {
			shouldShowSplash = false;
			appState.openBrowser(contact, "", this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// The pause time is stored in Global so onResume can measure how long the app was away.
		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		super.onResume();

		Global appState = ((Global) this.getApplicationContext());

		// The splash flow runs only when the time since the last pause exceeds getSplashTime and
		// the flag is set. It starts SplashScreen if the project uses a splash, and otherwise
		// starts a BackgroundThread.
		if (System.currentTimeMillis() - appState.getLatestPause() > appState
				.getSplashTime() && shouldShowSplash) {

			if (appState.getSL(appState.getProjectName()).isUseSplash()) {
				Intent intent = new Intent(this, SplashScreen.class);
				intent.putExtra("", "");
				startActivity(intent);
			} else {
				BackgroundThread t = new BackgroundThread(getBaseContext(),
						appState);
				t.start();
			}
		}
		// Resetting the flag means each later resume must set it again to trigger the splash
		// check.
		shouldShowSplash = false;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		// Handle item selection
		switch (item.getItemId()) {
		// The up arrow finishes this activity, returning to whichever screen opened it.
		case android.R.id.home:
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	public void seeMapButtonOnClick(View v) {
		Intent intent = new Intent(this, MapMain.class);
		// MapMain receives the exhibitor under "exhibitor".
		intent.putExtra("exhibitor", exh);
		startActivity(intent);
	}

	public void starButtonOnClick(View v) {
		// Global toggles the favourite first. The icon then flips based on the tag rather than
		// re-querying Global, so the tag must match the state set in onCreate.
		appState.addOrDeleteExhibitorToExhibitorFavorites(exh);

		Object obj = v.getTag(R.string.selected);
		int selected = ((Integer) obj).intValue();
		if (selected == 0) {
			v.setTag(R.string.selected, 1);
			v.setBackgroundDrawable(appState.getStarSelected());
		} else {
			v.setTag(R.string.selected, 0);
			v.setBackgroundDrawable(appState.getStar());
		}
	}

	public void openBrowser(String url) {
		shouldShowSplash = false;
		Intent intent = new Intent(Intent.ACTION_VIEW);

		String page = url;
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			page = "http://" + url;
		}

		intent.setData(Uri.parse(page));
		startActivity(intent);
		// Logs a click event labelled with the title, an underscore and the raw URL.
		appState.addEvent(Global.GAClickName.EXHIBITOR, "openBrowser",
				exh.getTitle() + "_" + url);
	}

	public void sendMail(String mail) {
		shouldShowSplash = false;
		// The mailto URI is built with fromParts. The subject is the exhibitor title, and the body
		// is a fixed signature preceded by blank lines.
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
				mail, null));
		i.putExtra(Intent.EXTRA_SUBJECT, exh.getTitle());
		i.putExtra(Intent.EXTRA_TEXT,
				"\n\n\nSkickat via Congrexa's kongressapplikation");
		try {
			startActivity(Intent.createChooser(i, "Skicka mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this,
					"Det finns ingen email-klient installerad.",
					Toast.LENGTH_SHORT).show();
		}
		appState.addEvent(Global.GAClickName.EXHIBITOR, "sendMail",
				exh.getTitle() + "_" + mail);
	}

	public void makeCall(String tel) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		// The string is parsed as given, so it must already carry the "tel:" scheme, as the
		// contacts routed here do.
		intent.setData(Uri.parse(tel));
		startActivity(intent);
	}
}
