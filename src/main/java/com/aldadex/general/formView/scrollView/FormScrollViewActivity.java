/*
 * Activity that hosts a FormScrollViewFragmentNew inside the sliding-menu layout, with an
 * up-enabled action bar and an empty title. The launching intent's extras are passed on as the
 * fragment's arguments. onPause records the pause time in Global. On resume after a longer absence
 * than the splash time, onResume shows SplashScreen or, when the project has splash turned off,
 * starts a BackgroundThread.
 */
package com.aldadex.general.formView.scrollView;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.widget.LinearLayout;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

public class FormScrollViewActivity extends SlidingMenuActivity{
	
	/**
	 * Never cleared in this class, so the time check alone decides whether the splash runs.
	 */
	private boolean shouldShowSplash = true;
	/**
	 * Assigned in onCreate; onPause and onResume both depend on it being set first.
	 */
	private Global appState;
	private LinearLayout formLayout;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_scroll_activity); 

		Intent intent = getIntent();

		// May be null when the intent has no extras; it is passed to the fragment unchanged.
		Bundle receiveBundle = intent.getExtras();

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);

		setActionBarTitle("");
		
		
		
		
		Fragment frag = new FormScrollViewFragmentNew();
		
		frag.setArguments(receiveBundle);
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		
		ft.add(R.id.formcontent, frag);
		
		ft.commit();
		
		// Runs the add right away instead of on a later main-loop pass, so the fragment is
		// attached when onCreate returns.
		getSupportFragmentManager().executePendingTransactions();
		
		appState = (Global)getApplicationContext();
		
	}
	
	@Override
	public void onPause(){
		super.onPause();

		appState.setLatestPause(System.currentTimeMillis());
	}
	
	@Override
	public void onResume(){
		super.onResume();

		// Example: a splash time of 30000 ms and a 45000 ms gap since the last pause trigger the
		// splash branch.
		if((System.currentTimeMillis() - appState.getLatestPause()) > appState.getSplashTime() && shouldShowSplash){
			
			shouldShowSplash = true;
			
			// The project's settings object from Global decides between showing the splash screen
			// and doing a silent background refresh.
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
