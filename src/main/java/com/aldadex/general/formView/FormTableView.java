/*
 * Base activity for form list screens. onCreate looks up the header text and list views and makes
 * the list's scroll cache transparent. onResume refreshes the adapter. If the app stayed paused
 * longer than the splash time, onResume then either opens SplashScreen or starts a
 * BackgroundThread. onPause stores the pause time in the shared Global application object, which
 * that check reads. Subclasses fill in adapter and can call jiggleWidth.
 */
package com.aldadex.general.formView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

public class FormTableView extends Activity{

	/**
	 * Subclasses must assign this before onResume runs, because onResume calls
	 * notifyDataSetChanged on it.
	 */
	protected FormTableAdapter adapter;
	protected ListView listView;
	/**
	 * Direction for the next jiggleWidth call: true shrinks the list by one pixel, false widens
	 * it.
	 */
	private boolean FLAG_THUMB_PLUS = true;
	private TextView titleTextView;
	private TextView sectionHeader;
	/**
	 * A subclass can clear this to skip one splash check; onResume sets it back to true
	 * afterwards.
	 */
	protected boolean shouldShowSplash;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		shouldShowSplash = true;

		titleTextView = (TextView)findViewById(R.id.titleTextView);
		Global appState = (Global)getApplicationContext();
		
		sectionHeader = (TextView) findViewById(R.id.section_header);
		// Prefixes a space to whatever header text the layout already supplies.
		sectionHeader.setText(" " + sectionHeader.getText());
		
		listView = (ListView) findViewById(R.id.slide_abstract_list);
		listView.setCacheColorHint(0);
		
		
	}    
	
	@Override
	public void onPause(){
		super.onPause();
		
		Global appState = (Global)getApplicationContext();
		
		appState.setLatestPause(System.currentTimeMillis());
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		adapter.notifyDataSetChanged();
		
		Global appState = (Global)getApplicationContext();
		
		// Example: with a splash time of 60000 ms, a resume 90000 ms after the last pause gives
		// 90000 > 60000, so the splash or background refresh runs.
		if((System.currentTimeMillis() - appState.getLatestPause()) > appState.getSplashTime() && shouldShowSplash){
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
		
		shouldShowSplash = true;
	}
	
	/**
	 * Widens or narrows the list by one pixel, alternating, so two calls restore the width (480 →
	 * 479 → 480). Nothing happens while the width is still 0, before layout.
	 */
	protected void jiggleWidth(){
		
		if(listView.getWidth() > 0){
			
			int newWidth;
			
			if(FLAG_THUMB_PLUS)
				newWidth = listView.getWidth() - 1;
			else
				newWidth = listView.getWidth() + 1;
			
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			
			params.width = newWidth;
			
			listView.setLayoutParams(params);
			
			FLAG_THUMB_PLUS = !FLAG_THUMB_PLUS;
			
		}
	}

}
