/*
 * Base activity for list screens. onCreate finds the title, section header and list views, pads
 * the header text with a leading space, and makes the list's cache color hint transparent. onPause
 * records the pause time in Global. onResume refreshes the adapter and then, after an absence
 * longer than the splash time, starts either the splash screen or a BackgroundThread. adapter must
 * be assigned before onResume runs, because it is dereferenced there.
 */
package com.aldadex.general.scheduleView.filterView;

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

public class FilterTableView extends Activity {
	private boolean FLAG_THUMB_PLUS = true;// used to jiggle width

	protected FilterTableAdapter adapter;
	protected ListView listView;

	protected boolean shouldShowSplash;

	private TextView titleTextView;
	private TextView sectionHeader;



	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		shouldShowSplash = true;

		titleTextView = (TextView) findViewById(R.id.titleTextView);

		sectionHeader = (TextView) findViewById(R.id.section_header);
		sectionHeader.setText(" " + sectionHeader.getText());

		listView = (ListView) findViewById(R.id.slide_abstract_list);
		// A transparent cache color hint keeps the list's own background visible while it scrolls.
		listView.setCacheColorHint(0x00000000);
	}


	@Override
	public void onPause(){
		super.onPause();
		Global appState = ((Global)getApplicationContext());
		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume(){
		super.onResume();
		adapter.notifyDataSetChanged();

		Global appState = ((Global)getApplicationContext());

		if((System.currentTimeMillis() - appState.getLatestPause()) > appState.getSplashTime() && shouldShowSplash) {
			if(appState.getSL(appState.getProjectName()).isUseSplash()){
				Intent intent = new Intent(this, SplashScreen.class);
				intent.putExtra("", "");
				startActivity(intent);
			}
			else {
				BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
				t.start();
			}
		}
		// Reset after every check, so a false value skips only one resume's splash check.
		shouldShowSplash = true;
	}
	/**
	 * Alternately shrinks and widens the list by one pixel to force a relayout.
	 */
	protected void jiggleWidth() {
		// Width is 0 before the first layout, so nothing changes then. Calls alternate between -1
		// and +1 from the current width: for example, 300 becomes 299, and the next call after
		// relayout brings it back to 300.
		if (listView.getWidth() > 0) {
			int newWidth;

			if (FLAG_THUMB_PLUS) {
				newWidth = listView.getWidth() - 1;
			} else {
				newWidth = listView.getWidth() + 1;
			}

			ViewGroup.LayoutParams lp = listView.getLayoutParams();
			lp.width = newWidth;
			listView.setLayoutParams(lp);

			FLAG_THUMB_PLUS = !FLAG_THUMB_PLUS;
		}
	}
}
