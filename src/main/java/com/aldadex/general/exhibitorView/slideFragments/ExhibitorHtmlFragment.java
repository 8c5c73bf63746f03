/*
 * Shows an exhibitor's HTML page in a WebView. It loads a fixed file name from app storage when
 * that file exists, and falls back to the bundled raw resources otherwise. A WebViewClient catches
 * links whose URL starts with "video:" and opens them in VideoPlayer, while the WebView loads
 * every other URL itself. The home item in the options menu closes the hosting activity.
 */
package com.aldadex.general.exhibitorView.slideFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldadex.general.R;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.videoPlayer.VideoPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ExhibitorHtmlFragment extends Fragment {
	
	public static final String TAG = "ExhibitorHtmlFragment";
	private ExhibitorObject eo;
	private Global appState;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.slide_exhibitor_html, container, false);
		Helper.setBackgroundColorToView(rootView.findViewById(R.id.main_background));
		
		// Read from the activity's intent under "eo", the same key the general fragment uses.
		eo = (ExhibitorObject) this.getActivity().getIntent().getExtras().get("eo");
		appState = (Global) this.getActivity().getApplicationContext();
		this.setHasOptionsMenu(true);
		
		WebView webView = (WebView) rootView.findViewById(R.id.slide_exhibitor_html_web_view);
		webView.setWebViewClient(webClient);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		
		//The filename is always this one.
		String filename = "test_exhibitor.html";
		try {
			File file = appState.getFile(filename);
			LogHelper.debug(TAG,"File path: " + file.getAbsolutePath());
			LogHelper.debug(TAG,"Exists: " + file.exists());
			LogHelper.debug(TAG, "recieved filename: " + filename);
			// A downloaded copy in app storage takes precedence; otherwise the page is loaded from
			// the app's raw resources through the android_res URL.
			if(file.exists()) {
				webView.loadUrl("file://" + file.getAbsolutePath());
			}
			else {
				webView.loadUrl("file:///android_res/raw/" + filename);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		return rootView;
	}
		
	/**
	 * Built when the fragment is constructed, so it already exists when onCreateView attaches it.
	 */
	WebViewClient webClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogHelper.debug(TAG, "shouldOverrideUrlLoading - Url: " + url);
			boolean result;
			if(url.startsWith("video:")) {
				LogHelper.debug(TAG, "Should Override");
				try {
					// The file name is everything after the first "/". For example,
					// "video:/clip.mp4" gives "clip.mp4", while "video:clip.mp4" has no slash, so
					// indexOf returns -1 and the whole URL is used.
					String filename = url.substring(url.indexOf("/") + 1);
					Intent intent = new Intent(getActivity(), VideoPlayer.class);
					intent.putExtra(VideoPlayer.FILE_NAME, filename);
					startActivity(intent);
					// The player has already been started; this lookup only writes the file's path
					// and existence to the log.
					File file = appState.getFile(filename);
					LogHelper.debug(TAG, "File path: " + file.getAbsolutePath());
					LogHelper.debug(TAG, "Exists: " + file.exists());
					LogHelper.debug(TAG, "recieved filename: " + filename);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Returning true stops the WebView from trying to load the "video:" URL itself.
				result = true;
			}
			else {
				LogHelper.debug(TAG, "Should not Override");
				// Returning false lets the WebView load all other URLs inside the page.
				result = false;
			}
			return result;
		}
		@Override
		public void onLoadResource(WebView view, String url) {
			LogHelper.debug(TAG, "onLoadResource - Url: " + url);
			// Only logs; resource loads, including "video:" ones, are not stopped here.
			if(url.startsWith("video:")) {
				LogHelper.debug(TAG, "Video!");
			}
		}
	};

	/**
	 * The home (up) item finishes the hosting activity; other items go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result = false;
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        getActivity().finish();
	        result = true;
	        break;
	    default:
	        result = super.onOptionsItemSelected(item);
	        break;
	    }
	    return result;
	}
}
