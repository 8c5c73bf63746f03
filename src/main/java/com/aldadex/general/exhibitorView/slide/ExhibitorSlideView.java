/*
 * Activity that shows an exhibitor's sections as swipeable pages mirrored by action-bar tabs.
 * onCreate reads the exhibitor from the intent, builds the page-code list and gives it to the
 * pager adapter, then adds one custom-styled tab per page. The page-change listener and
 * onTabSelected keep the tab and the pager position in step. onPause records the pause time in the
 * application object, and onResume uses it to decide whether to launch the splash screen or a
 * background thread. A fixed-size fragment list, filled by the adapter, lets the activity look up
 * fragments by position.
 */
package com.aldadex.general.exhibitorView.slide;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.CustomViewPager;
import com.aldadex.general.abstractView.slideFragments.DocumentsFragment;
import com.aldadex.general.abstractView.slideFragments.PresentationAndNoteView;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.util.ArrayList;

public class ExhibitorSlideView extends SlidingMenuActivity implements ActionBar.TabListener {

	/**
	 * Only used as distinct keys in the pages list and the adapter's switch statements.
	 */
	public static final int PAGE_GENERAL = 100;
	public static final int PAGE_DOCUMENTS = 103;
	public static final int PAGE_NOTE = 101;
	public static final int PAGE_HTML = 102;
	
	public static final String TAG = "ExhibitorSlideView";
	/**
	 * Indexed by pager position and pre-filled with 20 nulls in onCreate, so set(position, ...)
	 * works for positions 0 to 19; a larger position would throw IndexOutOfBoundsException.
	 */
	private ArrayList<Fragment> fragments;
	/**
	 * It is read and then reset to true on every resume, so setting it to false skips the splash
	 * check for the next resume only.
	 */
	public boolean shouldShowSplash = true; //Allows the splash screen to be shown on resume
	
	private SettingsList sl;
	
	private ExhibitorSectionsPagerAdapter mAppSectionsPagerAdapter;
	private CustomViewPager mViewPager;

	private ExhibitorObject eo;
	private ArrayList<Integer> pages;
	private Global appState;	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abstract_slide);				
		
		// Get extra from startActivity()
		appState = (Global)getApplicationContext();
		sl = appState.getSL();
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry an "eo" extra, because eo is dereferenced right below.
		eo = (ExhibitorObject) extras.get("eo");

		if(fragments == null){
			fragments = new ArrayList<Fragment>();
			for(int i=0; i<20; i++){
				fragments.add(null);
			}
		}
		
		// The order of the adds sets the tab order; e.g. an exhibitor with presentations and notes
		// enabled gives [100, 103, 101], which is General, Documents, Notes.
		pages = new ArrayList<Integer>();
		pages.add(PAGE_GENERAL);
		
		if(eo.getPresentations().size() > 0)
			pages.add(PAGE_DOCUMENTS);
		
		// The notes page is added only when neither the exhibitor-specific nor the general
		// skip-notes setting is on.
		if(!appState.getSL(appState.getProjectName()).isUseSkipNotesForExhibitors() && !appState.getSL(appState.getProjectName()).isUseSkipNotes()) {
			pages.add(PAGE_NOTE);
		}

		// ViewPager and its adapters use support library
		// fragments, so use getSupportFragmentManager.	
		mAppSectionsPagerAdapter = new ExhibitorSectionsPagerAdapter(getSupportFragmentManager(), eo, pages, getBaseContext(), this);


		final ActionBar actionBar = getSupportActionBar();
		
		getIntent().setAction("android.intent.action.VIEW");
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		setActionBarTitle("");

		actionBar.setStackedBackgroundDrawable(new ColorDrawable(sl.colorNavigationBarBack));

		// Set up the ViewPager, attaching the adapter and setting up a listener for when the
		// user swipes between sections.
		mViewPager = (CustomViewPager) findViewById(R.id.pager);
		
		mViewPager.setAdapter(mAppSectionsPagerAdapter);
		
		mViewPager
		.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// A swipe drives the tab selection; setSelectedNavigationItem then triggers
				// onTabSelected, which sets the pager to the position it already shows.
				supportInvalidateOptionsMenu();
				actionBar.setSelectedNavigationItem(position);			
				
				//This code is duplicated for when clicking the segmented control
				for (int i = 0; i < actionBar.getTabCount(); i++) {
					ActionBar.Tab tab = actionBar.getTabAt(i);
					TextView title = (TextView) tab.getCustomView()
							.findViewById(R.id.actionbar_tab_title);
					RelativeLayout back = (RelativeLayout) tab.getCustomView()
							.findViewById(R.id.actionbar_tab_background);
					
					RelativeLayout backHolder = (RelativeLayout) tab.getCustomView()
						.findViewById(R.id.actionbar_tab_background_holder);
					// Restyles every tab on each page change: the selected tab gets the selected
					// colours, the others get normal text and a 0 (transparent) background.
					backHolder.setBackgroundColor( sl.colorBackgroundTop );
					
					// Only the first and last tabs get the 20dp outer padding; a middle tab keeps
					// whatever padding it already has.
					if(i == 0) {
						backHolder.setPadding(appState.getDip(20), 0, 0, 0);
					} else if (i == actionBar.getTabCount()-1) {
						backHolder.setPadding(0, 0, appState.getDip(20), 0);
					}
					
					if (i == position) {
						title.setTextColor( sl.colorTabbedViewSegmentForegroundSelected );
						back
						.setBackgroundColor( sl.colorTabbedViewSegmentBackgroundSelected );
					} else {
						title.setTextColor( sl.colorTabbedViewSegmentForegroundNormal );
						back.setBackgroundColor(0);
					}
				}
			}
		});

		
		
		// For each of the sections in the app, add a tab to the action bar.
		for (int i = 0; i < mAppSectionsPagerAdapter.getCount(); i++) {
			// Create a tab with text corresponding to the page title defined by
			// the adapter.
			ActionBar.Tab tab = actionBar.newTab();
			// Tabs are added in adapter order, so a tab's index equals its pager position, which
			// onTabSelected and the page listener rely on.
			tab.setTabListener(this);
			tab.setCustomView(R.layout.actionbar_tab);

			TextView title = (TextView) tab.getCustomView().findViewById(
					R.id.actionbar_tab_title);
			title.setText(mAppSectionsPagerAdapter.getPageTitle(i));

			RelativeLayout back = (RelativeLayout) tab.getCustomView()
					.findViewById(R.id.actionbar_tab_background);
			
			RelativeLayout backHolder = (RelativeLayout) tab.getCustomView()
			.findViewById(R.id.actionbar_tab_background_holder);
			
			backHolder.setBackgroundColor( sl.colorBackgroundTop );
			
			// Tab 0 starts styled as selected to match the pager's first item; a lone tab is both
			// first and last, so it gets padding on both sides.
			if (i == 0) {
				title.setTextColor( sl.colorTabbedViewSegmentForegroundSelected );
				back
						.setBackgroundColor( sl.colorTabbedViewSegmentBackgroundSelected );
				backHolder.setPadding(appState.getDip(20), 0, 0, 0);
				if(mAppSectionsPagerAdapter.getCount() == 1) {
					backHolder.setPadding(appState.getDip(20), 0, appState.getDip(20), 0);
				}
			} else {
				title.setTextColor(sl.colorTabbedViewSegmentForegroundNormal);
				back.setBackgroundColor(0);
			}

			// Add tab to action bar
			actionBar.addTab(tab);
		}
	
	}


	public void onPause(){
		super.onPause();
		// Stored in the application object so onResume can measure how long the app was away.
		appState.setLatestPause(System.currentTimeMillis());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Global appState = (Global)getApplicationContext();
		// E.g. paused at 1,000 ms and resumed at 61,000 ms gives 60,000 ms, which is compared with
		// the splash time.
		long timeElapsed = System.currentTimeMillis() - appState.getLatestPause();
		// Copied before the reset so this resume still honours a false value.
		boolean showSplash = shouldShowSplash;
		shouldShowSplash = true;
		if(timeElapsed > appState.getSplashTime() && showSplash) {

			// Opens splash screen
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
	}
	
	/**
	 * Called by the adapter from getItem; the position must be below 20, the size of the
	 * pre-filled list.
	 */
	public void setFragment(int position, Fragment frag){		
		fragments.set(position, frag);
	}

	private void updateCurrentPdfFrag() {
		// Looks up the slot for the current pager item; a slot that was never set holds null,
		// which matches neither instanceof test.
		Fragment frag = fragments.get(mViewPager.getCurrentItem());

		if (frag instanceof PresentationAndNoteView) {
			PresentationAndNoteView scanView = (PresentationAndNoteView) frag;
		} else if (frag instanceof DocumentsFragment) {
			DocumentsFragment fragment = (DocumentsFragment) frag;
		}

	}
	
	public ArrayList<Integer> getPages() {
		return pages;
	}

	/**
	 * Replaces only the activity's reference; the adapter keeps the list it was given in onCreate.
	 */
	public void setPages(ArrayList<Integer> pages) {
		this.pages = pages;
	}

	@Override
	public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1) {
		supportInvalidateOptionsMenu();
		LogHelper.debug(TAG, "onTabSelected(): " + tab.getPosition());
		
		// Tab position is usable as the pager index because tabs were added in the same order as
		// the pages.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
	}


	public Fragment findFragmentByPosition(int position) {
		  // Rebuilds the tag FragmentPagerAdapter gives its fragments, "android:switcher:" + pager
		  // view id + ":" + item id, where getItemId defaults to the position; e.g. pager id 7 and
		  // position 1 give "android:switcher:7:1". findFragmentByTag returns null if that page
		  // has not been created yet.
		  return getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + mAppSectionsPagerAdapter.getItemId(position));
	}

}
