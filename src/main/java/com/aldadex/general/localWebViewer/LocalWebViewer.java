/*
 * Shows a locally stored HTML page in a WebView inside a sliding-menu activity. onCreate reads the
 * page name and the title from intent extras and keeps only the part after the last slash. It
 * loads the page from app file storage through Global, or from a raw resource of the same name
 * when no file is found. Links with an image: prefix open the full-screen image activity instead
 * of navigating. onPause and onResume share a pause timestamp in Global, which decides whether the
 * splash screen or a background thread is started again after a long absence.
 */
package com.aldadex.general.localWebViewer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.fullScreenImage.FullScreenImage;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.io.File;
import java.io.FileNotFoundException;

public class LocalWebViewer extends SlidingMenuActivity {

	private static final String TAG = "LocalWebViewer";
	/**
	 * Intent extra keys that callers use to pass the page name and the action bar title.
	 */
	public static final String URL = "url";
	public static final String TITLE = "title";
	private WebViewClient mWebViewClient;
	private WebView webView;
	private Global appState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_viewer);
		appState = (Global) getApplicationContext();
		
		webView = (WebView) findViewById(R.id.web_viewer_web_view);
		
		// Both stay empty when the intent has no extras or lacks the key.
		String filename = "";
		String title = "";		
		Bundle se = getIntent().getExtras();
		if(se != null)
			if(se.containsKey(URL))
				filename = se.getString(URL);
		
		if(se != null)
			if(se.containsKey(TITLE))
				title = se.getString(TITLE);
		ActionBar act = getSupportActionBar();
		act.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(act, this);
		setActionBarTitle(title);
		
		// Strips any directory, so "docs/help.html" becomes "help.html" and only the bare name is
		// looked up.
		if(filename.contains("/"))
			filename = filename.substring(filename.lastIndexOf("/") + 1);
		File f = null;
		// A missing file leaves f null, which the existence check below routes to the raw-resource
		// fallback.
		try {
			f = appState.getFile(filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		mWebViewClient = new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogHelper.debug(getLocalClassName(), "shouldOverrideUrlLoading(), url: " + url);
				boolean ret = false;
				// Returning true consumes the URL so the WebView does not navigate; any other URL
				// returns false and loads normally. For "image:pics/a.png" the extra becomes
				// "pics/a.png".
				if(url.startsWith("image:")) {
					String filename = url.substring(url.indexOf("image:") + "image:".length());
					LogHelper.debug(getLocalClassName(), "shouldOverrideUrlLoading, image: " + filename);
					Intent i = new Intent(LocalWebViewer.this, FullScreenImage.class);
					i.putExtra("image_path", filename);
					view.getContext().startActivity(i);
					ret = true;
				}
				return ret;
			}
		};
		
		webView.setWebViewClient(mWebViewClient);
		
		String ext = "file";
		
		LogHelper.debug(TAG, "LocalWebViewer, file: " + f + ", exists: " + (f != null && f.exists()) + ", filename: " + filename);
		if (f != null && f.exists()) {
			webView.loadUrl(ext + "://" + f.getAbsolutePath());
		} else {
			// An ID of zero means no raw resource with that name was found, so nothing is loaded
			// and the view stays blank.
			int raw = appState.getResourceIDFromRaw(filename);
			LogHelper.debug(TAG, "LocalWebViewer, raw: " + raw);
			if (raw != 0)
				webView.loadUrl(ext + ":///android_res/raw/" + filename);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_empty, menu);
    	ActionBarHelper.setImageFilter(menu, this);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// The Up button closes this viewer instead of navigating to a parent activity.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void onPause() {
	    super.onPause();
		Global appState = (Global) getApplicationContext();
	    // onResume reads this timestamp to measure how long the screen was away.
	    appState.setLatestPause(System.currentTimeMillis());
	}
	
	public void onResume() {
	    super.onResume();
		Global appState = (Global) getApplicationContext();
		// Work restarts only when the gap in milliseconds exceeds the splash time; for example, a
		// pause 10000 ms ago with a splash time of 5000 qualifies.
		if(System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime()) {
	    	if(appState.getSL(appState.getProjectName()).isUseSplash()) {
				Intent i = new Intent(this, SplashScreen.class);
				i.putExtra("", "");
				startActivity(i);
	    	} else {
	    		BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
	    		t.start();
	    	}
	    }
	}
}
