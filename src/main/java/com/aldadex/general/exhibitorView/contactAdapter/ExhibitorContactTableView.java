/*
 * Shows, in a list screen, the contact strings handed over in the launching intent. When the app
 * comes back after a pause longer than the configured splash time, it starts either the splash
 * screen or a background thread. onPause stores the pause time that onResume reads.
 */
package com.aldadex.general.exhibitorView.contactAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.aldadex.general.R;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.global.Global;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.util.ArrayList;

/**
 * Activity que contiene la vista con la lista
 * 
 */
public class ExhibitorContactTableView extends Activity{

	protected ExhibitorContactAdapter adapter;
	private boolean FLAG_THUMB_PLUS = true ;   // Indicates, that thumb is plus one and it must jiggle
	protected ListView listView;
    protected ArrayList<String> contactList;
    protected boolean isSearching = false;

    protected ListType listType;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.map_search_list);
		
        // The launching intent must carry extras holding an ArrayList of strings under
        // contactArray; without extras, getExtras returns null and this line throws.
        contactList = (ArrayList<String>) getIntent().getExtras().get("contactArray");
		listView = (ListView)findViewById(R.id.slide_abstract_list);
		
		listView.setCacheColorHint(0x00000000);


	}

	@Override
	public void onPause() {
		super.onPause();
		Global appState = ((Global)getApplicationContext());
		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		super.onResume();
		Global appState = ((Global)getApplicationContext());
		// Acts only when the time since the last recorded pause exceeds the splash time, for
		// example a 5000 ms gap against a 3000 ms splash time.
		if (System.currentTimeMillis()-appState.getLatestPause()>appState.getSplashTime()) {
			if(appState.getSL(appState.getProjectName()).isUseSplash()) { //as per plist data					
				Intent intent = new Intent(this, SplashScreen.class);
				intent.putExtra("", "");
				startActivity(intent);
			}
			else { //as per plist data
				BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
				t.start();
			}
		}


	}


	/** 
	 * Alterna el ancho de la lista en un píxel para forzar un nuevo layout.
	 */
	protected void jiggleWidth() {

		// A width of zero means the list has not been laid out yet, so nothing changes and the
		// flag keeps its value. Otherwise a 480-pixel list becomes 479 on one call and 480 again
		// on the next.
		if (listView.getWidth() > 0) {
			int newWidth;
			if (FLAG_THUMB_PLUS) {
				newWidth = listView.getWidth() - 1;
			}
			else {
				newWidth = listView.getWidth() + 1;
			}
			android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.width = newWidth;
			listView.setLayoutParams(params);
			FLAG_THUMB_PLUS = !FLAG_THUMB_PLUS;
		}

	}
}
