/*
 * Shows a configurable splash screen and then either finishes or opens ConferenceHomeActivity.
 * onCreate reads a splash entry from splash.plist in app storage or in raw resources, or builds a
 * default one. From that entry it paints the background and places the logo, click zones, extra
 * images, a continue label and a loading label. It then starts a timer thread and an AsyncTask
 * that animates the loading dots. These share the flags _active, proceed, fromBrowser and first:
 * clearing _active ends both loops, proceed and fromBrowser decide whether the screen leaves by
 * itself or after returning from a browser, and first decides whether leaving starts the home
 * activity.
 */
package com.aldadex.general.splashScreen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.global.Global.GAClickName;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.plist.PListHandler;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.threads.BackgroundThread;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class SplashScreen extends SlidingMenuActivity {
	/**
	 * How long the timer thread waits, in milliseconds; onCreate sets 2000 in both of its
	 * branches.
	 */
	protected int _splashTime;
	private final String TAG = "SplashScreen";
	private SettingsList sl;
	private Global appState;

	// keep track whether the splash screen should proceed
	private boolean proceed;
	/**
	 * True when the launching Intent extras contain "projectName"; then leaving starts
	 * ConferenceHomeActivity and no continue label is shown.
	 */
	private boolean first;

	// keep track whether the splash screen should proceed after
	// returning from a browser
	private boolean fromBrowser;

	// Returning to home screen does not check off splash screen
	// This keeps track of whether the splash screen should switch off
	private boolean _active = true;
	
	/**
	 * The label whose text DownloadFilesTask cycles through the loading dots.
	 */
	private TextView loadingTV;
	/**
	 * Current dot text, cycling "" to "." to ".." to "..." and back to "".
	 */
	private String dots = "";
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		// The cast holds only while the application class is Global.
		appState = (Global) getApplicationContext();

		sl = appState.getSL();

		final ActionBar actionBar = getSupportActionBar();
		ActionBarHelper.setup(actionBar, SplashScreen.this);
		setActionBarTitle("");
		actionBar.hide();

		// ----------------- create new image storage folder --------------------
		File dir = new File(appState.getStoragePath());
		// mkdirs creates any missing parent folders and leaves an existing folder as it is.
		dir.mkdirs();

		// start
		proceed = true;

		// figure out which splash screen to show. This can be after installation
		// or when starting the app the next time
		Bundle receiveBundle = getIntent().getExtras();
		// Only the presence of the key matters, not its value.
		if (receiveBundle != null && receiveBundle.containsKey("projectName")) {
			first = true;
			_splashTime = 2000;
		} else {
			first = false;
			_splashTime = 2000;
		}

		LogHelper.debug(TAG, "_splashTime: " + _splashTime);
		
		// start background thread
		new BackgroundThread(getBaseContext(), appState).start();

		// ----------------	Start reading the Plist configuration file ------------------------
		
		
		PListHandler pHandler = null;
		// read from SD card
		String path = appState.getStoragePath();
		String filename = "splash.plist";
		File f = new File(path, filename);

		InputStream is2 = null;

		// A copy in storage takes precedence over the raw resource; if neither exists, pHandler
		// stays null.
		if (f.exists()) {
			pHandler = new PListHandler(f, appState);
		} else {
			// A result of 0 is treated as no raw resource with that name.
			int id1 = appState.getResourceIDFromRaw(filename);

			// otherwise get from Raw resource
			if (id1 != 0) {
				is2 = getResources().openRawResource(id1);
				pHandler = new PListHandler(is2, appState);
			}
		}

		// add defaults for splash
		SplashEntry se;
		// True exactly when pHandler was created above, so it is non-null inside this branch.
		if (f.exists() || is2 != null) {	// read from storage or raw
			se = pHandler.parseSplashConfigList(appState.getProjectName()).getSplash();

			LogHelper.debug(TAG, "onCreate splash, else. se: " + se);
			
			if (se == null) {
				// nothing found in splash.plist, add defaults
				se = new SplashEntry(appState);
				String tempFilename = "home_logo.png";
				se.setFilename(tempFilename);
				SplashEntryImage sei = new SplashEntryImage(true);
				se.addImage(sei);
				String strColor;
				// The mask drops the alpha byte, e.g. 0xFF123456 & 0xFFFFFF gives 0x123456,
				// formatted as "#123456".
				strColor = String.format("#%06X", (0xFFFFFF & sl.colorSplashBackgroundTop));
				se.setBackgroundStart(strColor);
				strColor = String.format("#%06X", (0xFFFFFF & sl.colorSplashBackgroundBottom));
				se.setBackgroundEnd(strColor);
			}
		} else {
			// nothing found, add default
			se = new SplashEntry(appState);
			String tempFilename = "home_logo.png";
			se.setFilename(tempFilename);

			SplashEntryImage sei = new SplashEntryImage(true);
			se.addImage(sei);

			String strColor;

			strColor = String.format("#%06X",
					(0xFFFFFF & sl.colorSplashBackgroundTop));
			se.setBackgroundStart(strColor);
			strColor = String.format("#%06X",
					(0xFFFFFF & sl.colorSplashBackgroundBottom));
			se.setBackgroundEnd(strColor);
			
			LogHelper.debug(TAG, "onCreate splash, if");
		}
		
		
		LogHelper.debug(TAG, "onCreate splash, isSkipThisSplash(): " + se.isSkipThisSplash());
		// finish() does not return from onCreate, so the rest of the views are still built after
		// this call.
		if (se.isSkipThisSplash()) {
			LogHelper.debug(TAG, "onCreate splash, splashSkipped");
			proceedWithoutClick();
		}

		LogHelper.debug(TAG, "onCreate splash, images: " + se.getImages().size());
		
		LogHelper.debug(TAG, "se.getBackgroundStart(): " + se.getBackgroundStart() + ", se.getBackgroundEnd(): " + se.getBackgroundEnd());
		LogHelper.debug(TAG, "se.getBackground(): " + se.getBackground());
		
		// set right background of RelativeLayout
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.RelativeLayoutBackgroundHolder);
		int start;
		int end;
		
		// Precedence: a start/end pair gives a gradient, a single background gives a solid colour
		// used at both ends, otherwise the home background colours from SettingsList are used.
		if (se.getBackgroundStart().length() > 0 && se.getBackgroundEnd().length() > 0) {
			start = Helper.parseColor(se.getBackgroundStart());
			end = Helper.parseColor(se.getBackgroundEnd());
		} else if (se.getBackground().length() > 0) {
			start = Helper.parseColor(se.getBackground());
			end = Helper.parseColor(se.getBackground());
		} else {
			// use the default colors from the SettingsList class
			start = sl.colorHomeBackgroundTop;
			end = sl.colorHomeBackgroundBottom;
		}
		
		LogHelper.debug(TAG, "se.getStart(): " + start + ", end: " + end);

		// apply background colors
		GradientDrawable gd;
		gd = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				start, end });
		gd.setCornerRadius(0f);
		int sdk = android.os.Build.VERSION.SDK_INT;
		// setBackground exists from API 16 (JELLY_BEAN); older devices need the deprecated
		// setBackgroundDrawable.
		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			rl.setBackgroundDrawable(gd);
		} else {
			rl.setBackground(gd);
		}

		LogHelper.debug(TAG, "back image: " + se.getBackgroundImage());
		// A loaded background image replaces the gradient; if loadImage returns null, the gradient
		// stays.
		if (se.getBackgroundImage().length() > 0) {
			String image = se.getBackgroundImage();

			// get exhibitor background
			Bitmap back = ImageHelper.loadImage(
					image,
					"", -1, 
					appState.getScreenPixelsX(),
					appState.getScreenPixelsY(),
					appState);
			LogHelper.debug(TAG, "back bitmap: " + back);
			
			if (back != null) {
				if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					rl.setBackgroundDrawable(new BitmapDrawable(getResources(), back));
				} else {
					rl.setBackground(new BitmapDrawable(getResources(), back));
				}
			}
		}
		
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Assumes a 25 dp status bar, e.g. density 2.0 gives 50 px, which is taken off the usable
		// height below.
		int statusBarHeight = (int) Math.ceil(25 * appState.getResources().getDisplayMetrics().density);

		// x and y size of the view
		int xPixels = dm.widthPixels;
		int yPixels = dm.heightPixels - statusBarHeight;

		// resize the logo if necessary
		ImageView back = (ImageView) findViewById(R.id.RelativeLayoutBackground);

		LogHelper.debug(TAG, "create splash: " + se.getFilename());

		// get the size
		int widthDec = (int) (xPixels * se.getWidth());
		// Width and height are fractions of the usable area, e.g. 0.5 of 1080 px gives 540 px.
		int heightDec = (int) (yPixels * se.getHeight());

		back.setAdjustViewBounds(true);
		back.getLayoutParams().width = widthDec;
		back.getLayoutParams().height = heightDec;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) back.getLayoutParams();
		
		// getTop and getLeft give the logo centre as fractions, so the margin is centre minus half
		// the size, e.g. 1870 * 0.3 - 400 / 2 = 361.
		int topMargin = (int) ((yPixels * se.getTop() * 1.0) - heightDec * 1.0 / 2.0);
		int leftMargin = (int) ((xPixels * se.getLeft() * 1.0) - widthDec * 1.0 / 2.0);
		
		params.topMargin = topMargin;
		params.leftMargin = leftMargin;
		
		LogHelper.debug(TAG, "onCreate, params.topMargin: " + params.topMargin
						+ ", params.leftMargin: " + params.leftMargin 
						+ ", widthDec: " + widthDec + ", heightDec: " + heightDec);
				
		back.setLayoutParams(params);

		Bitmap bm = ImageHelper.loadImage(
				se.getFilename(),
				"", -1, 
				widthDec,
				heightDec,
				appState);		
		back.setImageBitmap(bm);

		// where to put the spinner text
		int spinner = (int) (0.8 * yPixels);
		
		// check for continue button
		boolean continueExists = false;
		
		// iterate through linear layouts and check clicks
		ArrayList<SplashClick> splashCLicks = se.getSplashClicks();
		
		LogHelper.debug(TAG, "onCreate, slashClicks.size(): " + splashCLicks.size());
		
		// Ten fixed holders from the layout; click i goes into holder i, so the configuration can
		// hold at most ten clicks.
		int[] lls = new int[10];
		lls[0] = R.id.LinearLayout01;
		lls[1] = R.id.LinearLayout02;
		lls[2] = R.id.LinearLayout03;
		lls[3] = R.id.LinearLayout04;
		lls[4] = R.id.LinearLayout05;
		lls[5] = R.id.LinearLayout06;
		lls[6] = R.id.LinearLayout07;
		lls[7] = R.id.LinearLayout08;
		lls[8] = R.id.LinearLayout09;
		lls[9] = R.id.LinearLayout10;

		for (int i = 0; i < splashCLicks.size(); i++) {
			boolean add = true;
			
			// get the splash click
			final SplashClick scl = splashCLicks.get(i);
			// Fractions become pixel margins, shifted 10 px right and 10 px up.
			int x = (int) (scl.getX() * xPixels) + 10;
			int y = (int) (scl.getY() * yPixels) - 10;
			int width = (int) (scl.getWidth() * xPixels);
			int height = (int) (scl.getHeight() * yPixels);

			LogHelper.debug(TAG, "---------SplashClick: " + scl.getType()
							+ " - x: " + scl.getX() + ", y: " + scl.getY()
							+ ", yPixels: " + yPixels + ", status: " + statusBarHeight
							);
					
			final SplashScreen thisClass = this;

			LinearLayout ll = (LinearLayout) findViewById(lls[i]);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(x, y, 0, 0);

			ll.setLayoutParams(layoutParams);

			TextView ib = new TextView(getBaseContext());
			// The click type picks the behaviour: "continue", "sponsor" and "spinner" are special,
			// and any other type opens its link.
			if (scl.getType().equals("continue")) {
				continueExists = true;
				ib.setText(getResources().getString(R.string.splash_continue) + " >>");

				int color1;
				if (se.getColorContinue().length() > 0) {
					color1 = Color.parseColor((se.getColorContinue()
							.startsWith("#") ? se.getColorContinue()
							: "#" + se.getColorContinue()));
				} else {
					color1 = appState.getResources().getColor(R.color.splashText);
				}

				ib.setTextColor(color1);
				ib.setTypeface(ib.getTypeface(), Typeface.BOLD);
				ib.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						proceedButtonOnClick(v);
					}
				});

				// On a first launch the continue label is built but never added.
				if (first) {
					add = false;
				}
				
			} else if (scl.getType().equals("sponsor")) {
				ib.setBackgroundColor(getResources().getColor(R.color.transparent));
				ib.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Setting fromBrowser makes onResume finish the screen on return, proceed
						// false stops the timer from leaving on its own, and _active false ends
						// both loops.
						fromBrowser = true;
						proceed = false;
						_active = false;
						LogHelper.debug(TAG, "onClick, setProceed: " + proceed + ", link: " + scl.getLink());
						appState.openBrowser(scl.getLink(), "", thisClass);
					}
				});
				
			} else if (scl.getType().equals("spinner")) {
				// add nothing
				spinner = y;	// place the spinner where this is
				
			} else {
				ib.setBackgroundColor(getResources().getColor(R.color.transparent));
				ib.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only fromBrowser is set by this path, so the timer can still finish the
						// screen while the browser is open.
						openBrowser(scl.getLink());
					}
				});
			}
			
			ib.setMinimumWidth(width);
			ib.setMinimumHeight(height);

			if (add) {
				ll.addView(ib);
			}
		}
		
		
		// add images
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.splash_main_layout);
		LogHelper.debug(TAG, "onCreate, images: " + se.getImages().size());
		// Images are placed in getScreenPixelsX/Y space, not in the display-metrics area used for
		// the logo and clicks.
		if (se.getImages().size() > 0) {
			int screenWidth = appState.getScreenPixelsX();
			int screenHeight = appState.getScreenPixelsY();
			
			// loop through image entries
			for (final SplashEntryImage image : se.getImages()) {
				
				ImageView iv = new ImageView(this);
				
				RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				// scale the icon on the view
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

				int imageWidth = (int) (image.getSizeX() * screenWidth);
				int imageHeight = (int) (image.getSizeY() * screenHeight);

				// position accordingly
				ivParams.leftMargin = (int) ((screenWidth * image.getCenterX()) -  imageWidth / 2);
				// Centre fractions minus half the size, as for the logo, but without the
				// status-bar deduction.
				ivParams.topMargin = (int) ((screenHeight * image.getCenterY()) - imageHeight / 2);

				ivParams.width = imageWidth;
				ivParams.height = imageHeight;

				LogHelper.debug(TAG, "onCreate, name: " + image.getImageFileName() + ", splash contentMode: " + image.getContentMode());
				// Any unknown mode keeps the FIT_CENTER set above; ScaleToFill maps to
				// CENTER_INSIDE.
				if (image.getContentMode().length() > 0) {
					iv.setAdjustViewBounds(true);
					if (image.getContentMode().equalsIgnoreCase("ScaleAspectFit")) {
						iv.setScaleType(ScaleType.FIT_CENTER);
					} else if (image.getContentMode().equalsIgnoreCase("ScaleToFill")) {
						iv.setScaleType(ScaleType.CENTER_INSIDE);
					} else if (image.getContentMode().equalsIgnoreCase("ScaleAspectFill")) {
						iv.setScaleType(ScaleType.CENTER_CROP);
					} else if (image.getContentMode().equalsIgnoreCase("ScaleAspectFitTop")) {
						iv.setScaleType(ScaleType.FIT_START);
					}
				}

				// load the image and put it into the view

				ImageHelper.setImageToView(
						image.getImageFileName(),
						"",
						null, // only set image to view,
						iv,
						imageWidth,
						imageHeight,
						-1,
						true,
						appState);
				
				// A non-empty selector makes the image open content: the selector becomes the
				// object type and getObject is passed as the room.
				if (image.getSelector().length() > 0) {
					// set onClick listener
					iv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// construct the object
							ExhibitorObject eo = new ExhibitorObject();
							eo.setType(image.getSelector());
							eo.setTitle("");
							eo.setRoom(image.getObject());

							// Same flag handling as a sponsor click, so returning to this screen
							// finishes it.
							fromBrowser = true;
							proceed = false;
							_active = false;
							
							// show contents depending on type
							appState.pushInfoObject(eo, SplashScreen.this, false);
						}
					});
				}
				
				iv.setLayoutParams(ivParams);

				mainLayout.addView(iv);
			}
		}

		
		// if no continue click option exists, add one
		if (!continueExists && !first) {
			int x = (int) (0.55 * xPixels);
			int y = (int) (0.85 * yPixels);
			
			int width = xPixels - x;
			int height = yPixels - y;
			
			LinearLayout ll = (LinearLayout) findViewById(R.id.LinearLayout10);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(x, y, 0, 0);

			ll.setLayoutParams(layoutParams);

			TextView ib = new TextView(getBaseContext());
			ib.setBackgroundResource(0);
			ib.setText(getResources().getString(R.string.splash_continue) + " >>");

			int color1;
			if (se.getColorContinue().length() > 0) {
				// A missing "#" is added, e.g. "FF0000" becomes "#FF0000"; Color.parseColor throws
				// IllegalArgumentException on text it cannot read.
				color1 = Color.parseColor((se.getColorContinue()
						.startsWith("#") ? se.getColorContinue()
						: "#" + se.getColorContinue()));
			} else {
				color1 = appState.getResources().getColor(R.color.splashText);
			}

			LogHelper.debug(TAG, "------------- splashTextColor: " + color1
					+ ", colorInPList: " + se.getColorContinue());
			LogHelper.debug(TAG, "set proceedButtonOnClick");

			ib.setTextColor(color1);
			ib.setTypeface(ib.getTypeface(), Typeface.BOLD);
			ib.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					proceedButtonOnClick(v);
				}
			});
			
			ib.setMinimumWidth(width);
			ib.setMinimumHeight(height);

			ll.addView(ib);
		}

		// set loading text color
		TextView tv = (TextView) findViewById(R.id.loadingTextView);
		
		tv.setTextAppearance(getBaseContext(), R.style.home_medium_text_style);
		
		loadingTV = (TextView) findViewById(R.id.dots);

		// set the right color
		int color1;
		if (se.getColorSpinner().length() > 0) {
			color1 = Color.parseColor((se.getColorSpinner().startsWith("#") ? se.getColorSpinner() : "#" + se.getColorSpinner()));
		} else {
			color1 = appState.getResources().getColor(R.color.splashSpinner);
		}

		loadingTV.setTextColor(color1);
		loadingTV.setTypeface(loadingTV.getTypeface(), Typeface.BOLD);
		tv.setTextColor(color1);

		// Tapping the loading text leaves the same way as the continue label.
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				proceedButtonOnClick(v);
			}
		});

		LinearLayout lld = (LinearLayout) findViewById(R.id.linearLayoutText);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Centred horizontally; only the top margin matters, set from the default 80% height or
		// from a "spinner" click.
		layoutParams.setMargins(xPixels * 0, spinner, 0, 0);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		lld.setLayoutParams(layoutParams);

		// animate the loading dots while the splash screen is active
		new DownloadFilesTask().execute();

		// Start up the thread which will process the splash screen events
		Thread splashTread = new Thread() {
			@Override
			public void run() {
				LogHelper.debug(TAG, "run()");

				((Global)getApplicationContext()).setBackgroundThreadRunning(true);
				
				try {
					int waited = 0;
					LogHelper.debug(TAG, "waited: " + waited + ", splashTime: " + _splashTime + ", _active: " + _active);
					// waited grows only while _active holds; with 2000 ms it goes 0, 1000, 2000,
					// 3000, so the loop exits after about three sleeps.
					while (_active && (waited <= _splashTime)) {
						sleep(1000);
						LogHelper.debug(TAG, "waited: " + waited + ", splashTime: " + _splashTime +  ", _active: " + _active);
						if (_active) {
							waited += 1000;
						}
					}
				} catch (InterruptedException e) {
					LogHelper.debug(TAG, "InterruptedException");
					e.printStackTrace();
				} finally {
					LogHelper.debug(TAG, "finally: " + _active + ", proceed: " + proceed);
					// The finally block runs after an interrupt too; it leaves only if no click
					// has cleared _active and no sponsor or image click has cleared proceed, and
					// proceedWithoutClick then runs on this thread.
					if (_active && proceed) {
						proceedWithoutClick();
					}
				}
			}
		};
		splashTread.start();

		// keep track of splash screen views
		appState.addSplashView((se.getSponsor().length() > 0) ? se.getSponsor() : "default"); 

		// keep track of latest time back in the foreground
		appState.addBecameActive();
	}

	/******************************************************************************
	 * 
	 * Method onResume
	 * 
	 * Called whenever the SplashScreen is in focus.
	 * 
	 ****************************************************************************/
	@Override
	public void onResume() {
		super.onResume();

		// fromBrowser is set by sponsor, link and image clicks, so coming back from them finishes
		// the splash; on the first resume after onCreate it is still false.
		if (fromBrowser) {
			proceedWithoutClick();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// set current time
		appState = (Global) getApplicationContext();
		// Records when the app left the foreground.
		appState.setLatestPause(System.currentTimeMillis());

		LogHelper.debug(TAG, "onPause()");
	}

	// User clicked the Proceed button
	public void proceedButtonOnClick(View v) {
		LogHelper.debug(TAG, "proceedButtonOnClick()");
		// Clearing _active ends both loops; the timer's finally then sees it false and does not
		// leave a second time.
		_active = false;

		// go to home screen
		if (first && proceed) {
			Intent intent = new Intent(this, ConferenceHomeActivity.class);
			startActivity(intent);
		}

		appState = (Global) getApplicationContext();

		appState.setLatestPause(System.currentTimeMillis());

		appState.addEvent(GAClickName.SPLASH, "Skipped Intro", "");

		clearImage();
		SplashScreen.this.finish();
	}

	private void clearImage() {
		// nothing to do here
	}

	/**
	 * Only clears _active, which stops both loops while the activity stays open.
	 */
	public void linkButtonOnClick(View v, String link) {
		_active = false;
	}

	/**
	 * Called by the skip flag, the timer thread and onResume; unlike proceedButtonOnClick, it
	 * starts the home screen on a first launch whatever proceed holds.
	 */
	public void proceedWithoutClick() {
		LogHelper.debug(TAG, "proceedWithoutClick(), proceed: " + proceed); 
		_active = false;

		// go to home screen
		if (first) {
			Intent intent = new Intent(this, ConferenceHomeActivity.class);
			startActivity(intent);
		}

		appState = (Global) getApplicationContext();

		appState.setLatestPause(System.currentTimeMillis());

		clearImage();
		SplashScreen.this.finish();
	}

	/******************************************************************************
	 * 
	 * Method openBrowser Opens the default browser with a URL.
	 * 
	 ****************************************************************************/
	public void openBrowser(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(((!url.startsWith("http") ? "http://"
				+ url : url))));
		startActivity(intent);

		// Set after the launch so onResume finishes the splash when the user returns.
		fromBrowser = true;
	}
	

	/**
	 * Downloads nothing: doInBackground only sleeps and publishes progress, and onProgressUpdate
	 * advances the dots on the UI thread.
	 */
	private class DownloadFilesTask extends AsyncTask<Object, String, String> {
		@Override
		protected void onProgressUpdate(String... params) {
			LogHelper.debug(TAG, "onProgressUpdate()");
			
			// Cycles by the current length: 0 gives ".", 1 gives "..", 2 gives "...", and 3 goes
			// back to "".
			switch (dots.length()) {
			case 0: dots = "."; break;
			case 1: dots = ".."; break;
			case 2: dots = "..."; break;
			default: dots = ""; break;
			}
			
			loadingTV.setText(dots);
		}

		@Override
		protected void onPostExecute(String result) {
			// nothing to do
		}

		@Override
		protected String doInBackground(Object... params) {
			// Runs until _active is cleared; an interrupt only skips one sleep.
			while (_active) {
				LogHelper.debug(TAG, "doInBackground()");

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Update the loading dots
				publishProgress("");
			}

			return "";
		}
	}	
}
