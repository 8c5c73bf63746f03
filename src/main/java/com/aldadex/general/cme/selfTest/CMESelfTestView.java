/*
 * Shows a self-test fragment inside the sliding-menu activity, passing along the launching
 * intent's extras as the fragment's arguments. onPause stores the current time in the shared
 * Global state, and onResume compares it with the splash interval. When the app has been away
 * longer than that interval, it either reopens the splash screen or starts a BackgroundThread,
 * depending on the project's settings.
 */
package com.aldadex.general.cme.selfTest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

public class CMESelfTestView extends SlidingMenuActivity
{
	private Global appState;
	public final static String LIST_TYPE = "listType";
	public boolean shouldShowSplash = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cme_self_test_view);

		Bundle receiveBundle = getIntent().getExtras();
		
		appState = ((Global)getApplicationContext());

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, CMESelfTestView.this);
		setActionBarTitle("");
		// The fragment gets the intent's extras unchanged, so any options the caller put in the
		// intent reach the self-test screen.
		CMESelfTestFragment frag = new CMESelfTestFragment();
		frag.setArguments(receiveBundle);
		// commitAllowingStateLoss lets the replace go ahead even if the activity's state has
		// already been saved, instead of throwing.
		getSupportFragmentManager().beginTransaction().replace(R.id.self_test_view, frag).commitAllowingStateLoss();
		
	}
	@Override
	public void onPause()
	{
		super.onPause();
		// onResume reads this timestamp to measure how long the app was in the background.
		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Global appState = ((Global)getApplicationContext());
		// Example: paused at 1000 ms, resumed at 7000 ms, splash time 5000 ms gives 6000 > 5000,
		// so the splash branch runs. It also needs shouldShowSplash to be true.
		if(System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime() && shouldShowSplash)
		{
			shouldShowSplash = true;
			// The current project's settings decide between showing the full splash screen and
			// only starting the background work.
			if (appState.getSL(appState.getProjectName()).isUseSplash())
			{
				Intent intent = new Intent(this, SplashScreen.class);
				intent.putExtra("", "");
				startActivity(intent);
			}
			else
			{
				BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
				t.start();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_empty, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
}
