/*
 * Hosts one author's pages in a swipeable pager with matching action-bar tabs. onCreate reads the
 * author from the intent extra "no", picks the page codes, hands them to
 * AuthorSectionsPagerAdapter, then builds one custom-styled tab per page. A page-change listener
 * and onTabSelected keep tab and page selection in step. Click handlers named in layouts land here
 * and are forwarded to the events fragment, which is found by the tag FragmentPagerAdapter gives
 * it. onPause and onResume share a timestamp in the Global app state to decide whether to show the
 * splash screen again after a long absence.
 */
package com.aldadex.general.authorView.slide;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.CustomViewPager;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.authorView.slideFragments.AuthorEventsFragment;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.util.ArrayList;

public class AuthorSlideView extends SlidingMenuActivity implements ActionBar.TabListener {
	
	private CustomViewPager mViewPager;
	private AuthorSectionsPagerAdapter mAppSectionsPagerAdapter;
	
	private NameObject no;
	private SettingsList sl;
	private Global appState;
	
	public static final String TAG = "AuthorSlideView";
	
	private boolean shouldShowSplash = true;
	
	private ArrayList<Integer> pages;
	
	/**
	 * Page codes stored in the pages list and switched on by the adapter; they are identifiers,
	 * not positions.
	 */
	public static final int PAGE_GENERAL = 100;
	public static final int PAGE_NOTE = 101;
	public static final int PAGE_EVENTS = 102;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.abstract_slide);
		
		appState = (Global) getApplicationContext();
		sl = appState.getSL();
		
		no = (NameObject) getIntent().getExtras().get("no");
		
		// The order added here is the tab and swipe order. The events page is left out when
		// isEventsInGeneral() is true for the current project, giving [PAGE_GENERAL, PAGE_NOTE]
		// instead of [PAGE_GENERAL, PAGE_EVENTS, PAGE_NOTE].
		pages = new ArrayList<Integer>();
		pages.add(PAGE_GENERAL);
		if(!appState.getSL(appState.getProjectName()).isEventsInGeneral())
			pages.add(PAGE_EVENTS);
		pages.add(PAGE_NOTE);
		
		// The adapter holds the same list object as pages, so the list must be filled before this
		// point; setPages later replaces only this activity's reference, not the adapter's.
		mAppSectionsPagerAdapter = new AuthorSectionsPagerAdapter(getSupportFragmentManager(), no, pages, getBaseContext(), this);

		// Set up the action bar.
		final ActionBar actionBar = getSupportActionBar();
		getIntent().setAction(Intent.ACTION_VIEW);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		
		setActionBarTitle("");
		
		actionBar.setBackgroundDrawable(new ColorDrawable(sl.colorNavigationBarBack));
		actionBar.setStackedBackgroundDrawable(new ColorDrawable(sl.colorNavigationBarBack));
		
		// Set up the ViewPager, attaching the adapter and setting up a listener
		// for when the
		// user swipes between sections.
		mViewPager = (CustomViewPager) findViewById(R.id.pager);
		
		mViewPager.setAdapter(mAppSectionsPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						supportInvalidateOptionsMenu();

						// Swiping selects the matching tab so the two stay in step; selecting a
						// tab in turn calls onTabSelected, which moves the pager.
						actionBar.setSelectedNavigationItem(position);
						
						// Every tab is restyled on each page change: the selected one gets the
						// selected colours, and all others get the normal text colour and a
						// transparent background.
						for(int i = 0; i < actionBar.getTabCount(); i++){
							ActionBar.Tab tab = actionBar.getTabAt(i);
							TextView title = (TextView)tab.getCustomView().findViewById(R.id.actionbar_tab_title);
							RelativeLayout back = (RelativeLayout) tab.getCustomView().findViewById(R.id.actionbar_tab_background);
							RelativeLayout backHolder = (RelativeLayout) tab.getCustomView().findViewById(R.id.actionbar_tab_background_holder);
							backHolder.setBackgroundColor(sl.colorBackgroundTop);
							
							// Outer tabs get 20 dip of padding on their outside edge; with a
							// single tab only the left padding is applied because the first branch
							// wins.
							if(i == 0){
								backHolder.setPadding(appState.getDip(20), 0, 0, 0);
							}
							else if(i == actionBar.getTabCount() - 1){
								backHolder.setPadding(0, 0, appState.getDip(20), 0);
							}
							
							if(i == position){
								title.setTextColor(sl.colorTabbedViewSegmentForegroundSelected);
								back.setBackgroundColor(sl.colorTabbedViewSegmentBackgroundSelected);
							}
							else{
								title.setTextColor(sl.colorTabbedViewSegmentForegroundNormal);
								back.setBackgroundColor(Color.TRANSPARENT);
							}
						}
					}
				});
		
		//For each fragment, we add a tab
		for(int i = 0; i < mAppSectionsPagerAdapter.getCount(); i++){
			// Tabs are built in adapter order, so tab i maps to pager position i. Tab 0 starts
			// with the selected styling to match the pager's initial page, and the edge padding
			// from the page listener is not applied until the first page change.
			ActionBar.Tab tab = actionBar.newTab().setTabListener(this);
			tab.setCustomView(R.layout.actionbar_tab);
			TextView title = (TextView)tab.getCustomView().findViewById(R.id.actionbar_tab_title);
			title.setText(mAppSectionsPagerAdapter.getPageTitle(i));			
			RelativeLayout back = (RelativeLayout) tab.getCustomView().findViewById(R.id.actionbar_tab_background);
			RelativeLayout backHolder = (RelativeLayout) tab.getCustomView().findViewById(R.id.actionbar_tab_background_holder);
			backHolder.setBackgroundColor(sl.colorBackgroundTop);
			
			if(i == 0){
				title.setTextColor(sl.colorTabbedViewSegmentForegroundSelected);
				back.setBackgroundColor(sl.colorTabbedViewSegmentBackgroundSelected);
			}
			else{
				title.setTextColor(sl.colorTabbedViewSegmentForegroundNormal);
				back.setBackgroundColor(Color.TRANSPARENT);
			}
			
			actionBar.addTab(tab);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Records when the screen left the foreground; onResume measures the absence against this
		// value.
		appState.setLatestPause(System.currentTimeMillis());
	}
	
	@Override
	public void onResume(){
		super.onResume();

		final Global appState = (Global) getApplicationContext();
		
		//If the application has been paused for longer than the splash time, show the splash screen
		if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime() && shouldShowSplash) {
			shouldShowSplash = true;
			if(appState.getSL(appState.getProjectName()).isUseSplash()){
				Intent intent = new Intent(this, SplashScreen.class);
				intent.putExtra("", "");
				startActivity(intent);
			}
			else{			
		        //Start background thread
		        BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
		        t.start();
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
	    super.onConfigurationChanged(config);
	}
	
	public ArrayList<Integer> getPages() {
		return pages;
	}

	public void setPages(ArrayList<Integer> pages) {
		this.pages = pages;
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		supportInvalidateOptionsMenu();
		LogHelper.debug(TAG, "onTabSelected(): " + tab.getPosition());
		//When the given tab is selected, switch to the corresponding page in the ViewPager.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}
	
	public void cellOnClick(View v){
		// If the events page is absent, indexOf returns -1, no fragment carries that tag, and the
		// click is dropped by the instanceof check, which also rejects null.
		Fragment frag = findFragmentByPosition(pages.indexOf(PAGE_EVENTS));

		if (frag instanceof AuthorEventsFragment){
			((AuthorEventsFragment) frag).cellOnClick(v);
		}
	}
	
	public void seeMapOnClick(View v){
		Fragment frag = findFragmentByPosition(pages.indexOf(PAGE_EVENTS));

		if (frag instanceof AuthorEventsFragment){
			((AuthorEventsFragment) frag).seeMapOnClick(v);
		}
	}
	
	public void favoritesOnClick(View v){
		Fragment frag = findFragmentByPosition(pages.indexOf(PAGE_EVENTS));

		if (frag instanceof AuthorEventsFragment){
			((AuthorEventsFragment) frag).favoritesOnClick(v);
		}
	}
	
	/**
	 * Uses the tag FragmentPagerAdapter gives the fragments it adds: "android:switcher:", then the
	 * pager's view id, then the item id. The item id here is the position, because the adapter
	 * keeps the default getItemId. Returns null if that page's fragment has not been created yet.
	 */
	public Fragment findFragmentByPosition(int position) {
		Fragment frag =  getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":"
						+ mAppSectionsPagerAdapter.getItemId(position));
		return frag;
	}
}
