/*
 * Shows a titled list of settings entries passed in the launching intent, with each row drawn by
 * SettingsTableAdapter. onPause records the pause time in the global state, and onResume compares
 * the time since then with the configured splash time. After a long enough absence it either opens
 * SplashScreen or starts a BackgroundThread, depending on the project's settings.
 */
package com.aldadex.general.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.util.ArrayList;

public class SettingsListView extends Activity 
{
	private ArrayList<ExhibitorObject> aboutInfoList;
	private Global appState;
	private boolean shouldShowSplash;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_list_view);
        
        // This local shadows the appState field, so the field stays null until onResume assigns
        // it; onPause relies on onResume having run first.
        Global appState = (Global) getApplicationContext();

        Bundle receiveBundle = this.getIntent().getExtras();
        // The launching intent must carry extras holding an ArrayList of ExhibitorObject under the
        // key list; the cast is unchecked, so a wrong element type only fails when the adapter
        // reads it.
        aboutInfoList = (ArrayList<ExhibitorObject>) receiveBundle.get("list");
        String titleText;
        
        // The title extra is optional; without it the info_top string resource is shown.
        if (receiveBundle.containsKey("title")) {
        	titleText = receiveBundle.getString("title");
        } else {
        	titleText = getString(R.string.info_top);
        }
        
        TextView t = (TextView) findViewById(R.id.titleTextView);
        t.setText(titleText);
        
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setSmoothScrollbarEnabled(true);

        listView.setAdapter(new SettingsTableAdapter(this, R.id.settings_cell_title, aboutInfoList));
        
    	shouldShowSplash = true;

    }
    
    @Override
	public void onPause() {
    	super.onPause();
    	
    	appState.setLatestPause(System.currentTimeMillis());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		appState = (Global) this.getApplicationContext();
		
		// Elapsed time since the last pause must exceed the splash time, e.g. paused at 1000 ms,
		// resumed at 5000 ms with a splash time of 3000 ms gives 4000 > 3000, so the branch runs.
		if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime()) {
			
			if(shouldShowSplash){
			
				// The project's settings list decides between launching the splash activity and
				// starting the background thread directly with the base context and global state.
				if (appState.getSL(appState.getProjectName()).isUseSplash()) {
					Intent intent = new Intent(this, SplashScreen.class);
					intent.putExtra("", "");
					startActivity(intent);
				} else {
					BackgroundThread t = new BackgroundThread(this.getBaseContext(), appState);
					t.start();
				}
			}
		}

		shouldShowSplash = true;
		
	}
	
	public void switchOnClick(View v) {
	}
}
