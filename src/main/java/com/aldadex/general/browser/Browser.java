/*
 * Full-screen activity that opens the homepage of the PdfObject passed in the "pdf" extra in a
 * JavaScript-enabled WebView. onPause stores the pause time in Global. onResume compares the
 * elapsed time with the splash time and then shows the splash screen or starts a BackgroundThread.
 */
package com.aldadex.general.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

public class Browser extends Activity{

	private PdfObject pdf;
	private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.browser);
		
		// The intent must carry a "pdf" extra. With no extras at all, getExtras() returns null and
		// this line throws.
		pdf = (PdfObject) this.getIntent().getExtras().get("pdf");
		
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		
		// The scheme is prepended here, so the stored homepage is expected without one.
		webView.loadUrl("http://" + pdf.getHomepage());
	}
	
	public void onPause() {
		super.onPause();
		Global appState;
		appState = (Global) this.getApplicationContext();
		// This timestamp is what onResume measures against to decide whether the splash time has
		// passed.
		appState.setLatestPause(System.currentTimeMillis());
	}
	
	public void onResume() {
		super.onResume();
		Global appState = (Global) this.getApplicationContext();
		
		// Show the splash screen if it has been too 
		// long since the app was last in focus
		if(System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime()) {
			// The project's settings decide whether a splash screen is shown or only the
			// background thread is started.
			if(appState.getSL(appState.getProjectName()).isUseSplash()) {
				Intent intent = new Intent(this, SplashScreen.class);
				intent.putExtra("", "");
				this.startActivity(intent);
			} else {
				BackgroundThread t = new BackgroundThread(this.getBaseContext(), appState);
				t.start();
			}
		}
	}
}
