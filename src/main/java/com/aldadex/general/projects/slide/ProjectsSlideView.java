/*
 * Shows the project list as a swipeable pager with one or two pages: all projects and downloaded
 * projects. onCreateView reads the fragment arguments to decide which pages exist, then binds
 * ScreenSlidePagerAdapter and a TitlePageIndicator to the ViewPager. The adapter builds a
 * PortalProjectsFragment for each page and records it by page constant, so getRegisteredFragment
 * can hand it back to callers. onPause and onResume share the pause timestamp kept in Global;
 * after a long enough pause, onResume either shows the splash screen or starts a BackgroundThread.
 */
package com.aldadex.general.projects.slide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.projects.slideFragments.PortalProjectsFragment;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

public class ProjectsSlideView extends Fragment {
    private static final String TAG = "ProjectsSlideView";

    public static final int PAGE_ALL_PROJECTS = 100;
    public static final int PAGE_DOWNLOADED_PROJECTS = 101;

    private ViewPager mPager;
    private ScreenSlidePagerAdapter mPagerAdapter;

    private ArrayList<Integer> pages;
    private Global appState;
    /**
     * Has to be true, along with the pause-time check in onResume, before the splash or the
     * background thread runs.
     */
    public boolean shouldShowSplash = true;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.portal_projects_view_pager_fragment, container, false);
        
        appState = ((Global)getActivity().getApplicationContext());
        
        Bundle receiveBundle = getArguments();
        
        pages = new ArrayList<Integer>();
        // "only_projects" is checked first, so if both keys are present only the all-projects page
        // is shown. With no arguments, or neither key, both pages are shown in that order.
        if (receiveBundle != null &&
        	receiveBundle.containsKey("only_projects")) {
        	pages.add(PAGE_ALL_PROJECTS);
        } else if (receiveBundle != null &&
                	receiveBundle.containsKey("only_downloaded")) {
            pages.add(PAGE_DOWNLOADED_PROJECTS);
        } else {
        	pages.add(PAGE_ALL_PROJECTS);
        	pages.add(PAGE_DOWNLOADED_PROJECTS);
        }
        
        mPager = (ViewPager) view.findViewById(R.id.view_pager);
        // The adapter reads the pages list, so pages must be filled before this line.
        mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        
        LogHelper.debug(TAG, "mPager: " + mPager);
        
        TitlePageIndicator indicator = (TitlePageIndicator)view.findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        
        // With a single page there is nothing to switch between, so the title strip is hidden.
        if (pages.size() <= 1) {
        	indicator.setVisibility(View.GONE);
        } else {
        	indicator.setVisibility(View.VISIBLE);
        }
        
        // Sizes are given in dp and scaled to pixels; for example, at density 2.0 the footer line
        // is 2 px and the selected-tab bar is 6 px.
        float density = getResources().getDisplayMetrics().density;
        indicator.setBackgroundColor(getResources().getColor(R.color.white));
        indicator.setFooterColor(getResources().getColor(R.color.tabbedViewSegmentForegroundSelected));
        indicator.setFooterLineHeight(1f * density);
        indicator.setFooterIndicatorHeight(3f * density);
        indicator.setTextColor(getResources().getColor(R.color.black));
        indicator.setSelectedColor(getResources().getColor(R.color.tabbedViewSegmentForegroundSelected));
        indicator.setSelectedBold(true);
        
        return view;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Records when the user left, so that onResume can measure how long the app was away.
        appState.setLatestPause(System.currentTimeMillis());
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // The splash or background refresh runs only when the time since the last recorded pause,
        // in milliseconds, exceeds the splash time.
        if (((System.currentTimeMillis() - appState.getLatestPause()) > appState.getSplashTime()) && this.shouldShowSplash) {
            shouldShowSplash = true;
            
            // The settings for the current project decide whether to show the SplashScreen
            // activity or to refresh quietly on a BackgroundThread.
            if (appState.getSL(appState.getProjectName()).isUseSplash()) {
                Intent intent = new Intent(getActivity(), SplashScreen.class);
                intent.putExtra("", "");
                startActivity(intent);
            } else {
                BackgroundThread t = new BackgroundThread(getActivity().getBaseContext(), appState);
                t.start();                        
            }
        }
    }
    
    /**
     * Takes a PAGE_ constant, not a pager position. It returns null if the adapter has not yet
     * built that page.
     */
    public Fragment getRegisteredFragment(int page) {
    	return mPagerAdapter.getRegisteredFragment(page);
    }
    
    /**
     * Pager adapter that shows one PortalProjectsFragment per entry in pages.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
    	
    	/**
    	 * Keyed by page constant. When the pager rebuilds a page, the newer fragment replaces the
    	 * older entry.
    	 */
    	HashMap<Integer, Fragment> mRegisteredFragments = new HashMap<Integer, Fragment>();
    	
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	PortalProjectsFragment frag;
        	
        	// Maps a pager position to its page constant. The downloaded page gets
        	// "downloaded_view" set to true; the all-projects page gets no arguments.
        	switch (pages.get(position)) {
        	case PAGE_ALL_PROJECTS:
                frag = new PortalProjectsFragment();
                mRegisteredFragments.put(PAGE_ALL_PROJECTS, frag);
        		break;
        	case PAGE_DOWNLOADED_PROJECTS:
        		frag = new PortalProjectsFragment();
                Bundle args = new Bundle();
                args.putBoolean("downloaded_view", true);
                frag.setArguments(args);
                mRegisteredFragments.put(PAGE_DOWNLOADED_PROJECTS, frag);
        		break;
        	default:
        		frag = new PortalProjectsFragment();
        	}
			return frag;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title comes from the same pages entry that getItem uses, so each tab label
            // matches its fragment.
            int page = pages.get(position);
            String title;
            
            switch (page) {
            case PAGE_ALL_PROJECTS:
                title = getString(R.string.all);
            	break;
            case PAGE_DOWNLOADED_PROJECTS:
                title = getString(R.string.downloaded);
            	break;
            // Reached only for a value other than the two page constants.
            default:
                title = getString(R.string.title);
            }
            
            return title;
        }
        
        public Fragment getRegisteredFragment(int page) {
        	return mRegisteredFragments.get(page);
        }
    }
}
