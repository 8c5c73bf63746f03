/*
 * Activity that shows one image full screen inside a ZoomView that can zoom up to 5×. The image
 * source comes from one of two intent extras. IMAGE_PATH is a path resolved by
 * ImageHelper.setImageToView; IMAGE_PATH_FULL is a complete path passed to
 * setImageToViewWithFullPath. Either way the image is scaled to the screen pixel size stored in
 * Global. The home button closes the screen. The pause and resume handling for the splash screen
 * follows the pattern of the app's other activities.
 */
package com.aldadex.general.fullScreenImage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.ImageView;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.aldadex.general.zoomView.ZoomView;

public class FullScreenImage extends SlidingMenuActivity {

	/**
	 * Extra key for an image path that ImageHelper resolves itself.
	 */
	public static final String IMAGE_PATH = "image_path";
	/**
	 * Extra key for an image given by its complete path.
	 */
	public static final String IMAGE_PATH_FULL = "image_path_full";
	private static final String TAG = "FullScreenImage";

	private ZoomView zoomView;
	private Global appState;


	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_image);

		appState = (Global)getApplicationContext();

		ActionBar bar = getSupportActionBar();

		// Overwrites the launching intent's action with ACTION_VIEW before the intent is read
		// below.
		getIntent().setAction(Intent.ACTION_VIEW);

		bar.setDisplayHomeAsUpEnabled(true);

		ActionBarHelper.setup(bar, this);

		setActionBarTitle("");

		zoomView = (ZoomView)findViewById(R.id.zoom_view);
		// Limits pinch zoom to five times the fitted size.
		zoomView.setMaxZoom(5f);

		Intent i = getIntent();



		String path = "";
		boolean full = false;

		// IMAGE_PATH wins when both extras are present. When neither is present, path stays "" and
		// full stays false, so the relative loader is called with an empty path.
		if (i.getStringExtra(IMAGE_PATH) != null) {
			path = i.getStringExtra(IMAGE_PATH);
		} else if (i.getStringExtra(IMAGE_PATH_FULL) != null){
			path = i.getStringExtra(IMAGE_PATH_FULL);
			full = true;
		}

		ImageView imgView = (ImageView)findViewById(R.id.fullImage);

		LogHelper.debug(TAG, "Image: "  + path + ", full: " + full);

		// Both loaders get the screen size from Global as the target dimensions for the image.
		if(full)
			ImageHelper.setImageToViewWithFullPath(path, imgView, appState.getScreenPixelsX(), appState.getScreenPixelsY(), appState);
		else
			ImageHelper.setImageToView(path, "", null, imgView, appState.getScreenPixelsX(), appState.getScreenPixelsY(), 0, false, appState);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		// The action-bar up arrow simply finishes this activity instead of navigating to a parent.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();

		appState.setLatestPause(System.currentTimeMillis());
	}
	
	@Override
	public void onResume(){
		super.onResume();

		// Refers to the same application object as the appState field; the local variable shadows
		// it.
		Global appState = (Global)getApplicationContext();

		// Unlike the form activities, this check has no shouldShowSplash flag, so any pause longer
		// than the splash time triggers the splash screen or background refresh.
		if((System.currentTimeMillis() - appState.getLatestPause()) > appState.getSplashTime()){
			if(appState.getSL(appState.getProjectName()).isUseSplash()){
				Intent intent = new Intent(this, SplashScreen.class);

				intent.putExtra("", "");

				startActivity(intent);
			}
			else{
				BackgroundThread t = new BackgroundThread(getBaseContext(), appState);

				t.start();
			}
		}
	}

}
