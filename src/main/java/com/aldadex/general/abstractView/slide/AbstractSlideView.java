/*
 * Shows one event as a set of swipeable pages with matching action-bar tabs. onCreate reads the
 * event from the intent and decides which page codes apply and in what order: CME self test,
 * abstract as a web page or PDF, general info, inner events, note, documents or poster, and form.
 * It passes that list to AbstractSectionsPagerAdapter, which turns each code into a fragment. One
 * tab is built per adapter page, and tabs and pager are kept in step in both directions, with
 * every tab restyled on each page change. Fragments are recorded by position, and clicks meant for
 * the events page are forwarded to the fragment found through the pager's tag scheme.
 */
package com.aldadex.general.abstractView.slide;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.CustomViewPager;
import com.aldadex.general.abstractView.slideFragments.DocumentsFragment;
import com.aldadex.general.abstractView.slideFragments.EventsFragment;
import com.aldadex.general.abstractView.slideFragments.PresentationAndNoteView;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.cme.CMEHelper;
import com.aldadex.general.cme.objects.CMESelfTest;
import com.aldadex.general.cme.objects.CMEUser;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.Presentation;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.util.ArrayList;
import java.util.HashSet;

public class AbstractSlideView extends SlidingMenuActivity implements ActionBar.TabListener {
	public static final String FROM_ABSTRACT = "from_abstract";
	public static final String PRE_SELECT_PAGE = "pre_select_page";
	
	/**
	 * Codes stored in pages; the adapter maps each one to a fragment and a title, and
	 * PRE_SELECT_PAGE carries one of these codes rather than a tab index.
	 */
	public static final int PAGE_GENERAL = 100;
	public static final int PAGE_NOTE = 101;
	public static final int PAGE_DOCUMENTS = 102;
	public static final int PAGE_FORM = 103;
	public static final int PAGE_ABSTRACT = 104;
	public static final int PAGE_EVENTS = 105;
	public static final int PAGE_CME_SELF_TEST = 106;
	public static final int PAGE_ABSTRACT_PDF = 107;
	
	private AbstractSectionsPagerAdapter mAppSectionsPagerAdapter;
	
	private PdfObject pdf;
	private CustomViewPager mViewPager;
	private Global appState;
	private SettingsList sl;
	
	/**
	 * Page codes in tab order; onCreate adds each code at most once, so indexOf gives a unique tab
	 * position for a code, or -1 when that page is absent.
	 */
	private ArrayList<Integer> pages;
	/**
	 * Fragments by pager position, filled by the adapter through setFragment.
	 */
	private ArrayList<Fragment> fragments;
	private ArrayList<PdfObject> mInnerEvents;
	
	private CMESelfTest selfTest;
	
	/**
	 * Checked in onResume together with the time elapsed since the latest pause.
	 */
	public boolean shouldShowSplash = true;
	
	private final String TAG = "AbstractSlideView";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abstract_slide);
		
		appState = (Global) getApplicationContext();
		sl = appState.getSL();
		
		Bundle receiveBundle = getIntent().getExtras();

		LogHelper.debug(TAG, "Pdf: " + receiveBundle.containsKey("pdf") + ", " + receiveBundle.get("pdf"));
		// The extras must hold a PdfObject under pdf; the steps below dereference it and its URLs
		// without null checks.
		pdf = (PdfObject)receiveBundle.get("pdf");
		
		// Twenty null slots are pre-filled because setFragment uses List.set, which cannot grow
		// the list; onCreate adds at most eight page codes, so every position fits.
		if (fragments == null) {
			fragments = new ArrayList<Fragment>();
			for (int i = 0; i < 20; i++) {
				fragments.add(null);
			}
		}
		
		LogHelper.debug(TAG, "Abstract_url: " + pdf.getAbstractUrl());
		LogHelper.debug(TAG, "From abstracts: " + receiveBundle.getBoolean(FROM_ABSTRACT));
		
		CMEUser user = Global.getLoggedInCMEUser();
		
		
		/* CME */
		HashSet<Integer> answeredCME = new HashSet<Integer>();
		// With no logged-in user, answeredCME stays empty, so any self test found is treated as
		// unanswered.
		if (user != null) {				
			selfTest = CMEHelper.getSelfTestToSessionId(user, user.getClient(), pdf.getId(), appState);
			answeredCME = appState.getAnsweredSelfTestsIds(user.getUsername());
		} else if (getString(R.string.cme_client).equals("kardvask")) {
			selfTest = CMEHelper.getSelfTestToSessionId(user, getString(R.string.cme_client), pdf.getId(), appState);
		}		
		LogHelper.debug(TAG, "onCreate, selfTest: " + selfTest);
		
		pages = new ArrayList<Integer>();
		// Order is decided here: an unanswered self test goes first, while an answered one is
		// added by the later check instead. Example: with an answered test, opened from the
		// abstract list with a URL ending in .pdf, pages starts ABSTRACT_PDF, CME_SELF_TEST; with
		// an unanswered test it starts CME_SELF_TEST, ABSTRACT_PDF.
		if (selfTest != null && answeredCME.contains(selfTest.getId()) == false) {		
			pages.add(AbstractSlideView.PAGE_CME_SELF_TEST);
		}
		
		// Opened from the abstract list: the abstract is placed near the front, as a PDF page when
		// the URL ends in .pdf and as a plain abstract page otherwise.
		if (receiveBundle.getBoolean(FROM_ABSTRACT) && pdf.getAbstractUrl().length() > 0) {
			if (pdf.getAbstractUrl().endsWith(".pdf"))
				pages.add(AbstractSlideView.PAGE_ABSTRACT_PDF);
			else
				pages.add(AbstractSlideView.PAGE_ABSTRACT);
		}

		// The general page appears only when no self test was found.
		if (selfTest == null)
			pages.add(AbstractSlideView.PAGE_GENERAL);

		if (selfTest != null && !pages.contains(AbstractSlideView.PAGE_CME_SELF_TEST)) {		
			pages.add(AbstractSlideView.PAGE_CME_SELF_TEST);
		}
		
		// Only BLOCK events load their inner events, and the events tab is skipped when the helper
		// reports that they are shown in the general page.
		if (pdf.getType().equals("BLOCK")) {
			mInnerEvents = Helper.getEventsWithBlockId(pdf.getId());
			if (!Helper.showEventsInGeneral(mInnerEvents))
				pages.add(AbstractSlideView.PAGE_EVENTS);
		}
		
		
		/* Abstract */
		if (pages.contains(AbstractSlideView.PAGE_ABSTRACT) == false && pages.contains(AbstractSlideView.PAGE_ABSTRACT_PDF) == false && pdf.getAbstractUrl().length() > 0) {
			// The abstract was not placed near the front because the screen was not opened from
			// the abstract list, so it still gets a page, after the general and events pages.
			if (pdf.getAbstractUrl().endsWith(".pdf"))
				pages.add(AbstractSlideView.PAGE_ABSTRACT_PDF);
			else
				pages.add(AbstractSlideView.PAGE_ABSTRACT);
		}
		
		
		/* Note */
		if (appState.getSL(appState.getProjectName()).isUseSkipNotes() == false)
			pages.add(AbstractSlideView.PAGE_NOTE);
		
		
		/* Poster */
		if (pdf.getPosterUrl().length() > 0) {
			// The poster is appended to the event's presentations, so the documents page lists it
			// and the adapter titles that tab as a poster.
			Presentation pres = new Presentation(pdf.getTitle(), pdf.getPosterUrl(), "poster_" + pdf.getId(), false, false);
			pdf.addPresentation(pres);
			pages.add(AbstractSlideView.PAGE_DOCUMENTS);
		}
		
		
		/* Presentations */
		if (pdf.getPresentations().size() > 0 && pages.contains(AbstractSlideView.PAGE_DOCUMENTS) == false)
			pages.add(AbstractSlideView.PAGE_DOCUMENTS);
		
		
		/* Form */
		if (appState.getSL(appState.getProjectName()).isUseFormPerEvent())
			pages.add(AbstractSlideView.PAGE_FORM);
		
		
		// Create the adapter that will return a fragment for each section
		mAppSectionsPagerAdapter = new AbstractSectionsPagerAdapter(getSupportFragmentManager(), pdf, mInnerEvents, pages, getBaseContext(), this, selfTest);
		

		// Set up the action bar.
		final ActionBar actionBar = getSupportActionBar();
		
		getIntent().setAction(Intent.ACTION_VIEW);

		// Use tab navigation and enable the Home/Up button.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		ActionBarHelper.setup(actionBar, AbstractSlideView.this);
		setActionBarTitle("");
		
		// The stacked background is the bar that holds the tabs when they sit below the main bar;
		// both use the same navigation colour.
		actionBar.setBackgroundDrawable(new ColorDrawable(sl.colorNavigationBarBack));
		actionBar.setStackedBackgroundDrawable(new ColorDrawable(sl.colorNavigationBarBack));
		
		
		
		// Set up the ViewPager, attaching the adapter.
		mViewPager = (CustomViewPager) findViewById(R.id.pager);
		// The adapter exists before this point because the tab loop below asks it for the page
		// count and the titles.
		mViewPager.setAdapter(mAppSectionsPagerAdapter);
		// Horizontal padding of 20 dp, converted to pixels, applied at the outer edges of the tab
		// row.
		final int padding = appState.getDip(20);
		
		// When swiping between pages, select the
		// corresponding tab.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				supportInvalidateOptionsMenu();
				// Keeps the tab in step with a swipe; onTabSelected then sets the pager to the
				// position it already shows.
				actionBar.setSelectedNavigationItem(position);
				
				// Every tab is restyled on each page change: only the tab at position gets the
				// selected colours, and the rest get normal text on a transparent background. Edge
				// padding is reapplied as well: left on the first tab, right on the last, and both
				// sides on a lone tab.
				for (int i = 0; i < actionBar.getTabCount(); i++) {
					ActionBar.Tab t = actionBar.getTabAt(i);
					TextView tv = (TextView)t.getCustomView().findViewById(R.id.actionbar_tab_title);
					RelativeLayout back = (RelativeLayout)t.getCustomView().findViewById(R.id.actionbar_tab_background);
					RelativeLayout backHolder = (RelativeLayout)t.getCustomView().findViewById(R.id.actionbar_tab_background_holder);
					
					backHolder.setBackgroundColor(sl.colorBackgroundTop);					
					
					if (i == 0) {
						backHolder.setPadding(padding, 0, 0, 0);
						
						if (actionBar.getTabCount() == 1) {
							backHolder.setPadding(padding, 0, padding, 0);
						}
					} else if (i == actionBar.getTabCount() - 1) {
						backHolder.setPadding(0, 0, padding, 0);
					}
					
					if (i == position) {
						tv.setTextColor(sl.colorTabbedViewSegmentForegroundSelected);
						back.setBackgroundColor(sl.colorTabbedViewSegmentBackgroundSelected);
					} else {
						tv.setTextColor(sl.colorTabbedViewSegmentForegroundNormal);
						back.setBackgroundColor(Color.TRANSPARENT);
					}					
				}
			}
		});
		
		// Add tabs, specifying the tab's text and TabListener
		for (int i = 0; i < mAppSectionsPagerAdapter.getCount(); i++) {
			// One tab per adapter page in the same order, so tab index equals pager position; the
			// first tab starts styled as selected because the pager opens on position 0.
			ActionBar.Tab tab = actionBar.newTab();
			tab.setTabListener(this);
			
			tab.setCustomView(R.layout.actionbar_tab);
			TextView tv = (TextView)tab.getCustomView().findViewById(R.id.actionbar_tab_title);
			tv.setText(mAppSectionsPagerAdapter.getPageTitle(i));			
			RelativeLayout back = (RelativeLayout)tab.getCustomView().findViewById(R.id.actionbar_tab_background);
			RelativeLayout backHolder = (RelativeLayout)tab.getCustomView().findViewById(R.id.actionbar_tab_background_holder);
			
			backHolder.setBackgroundColor(sl.colorBackgroundTop);	
			if (i == 0) {
				backHolder.setPadding(padding, 0, 0, 0);
				
				// The adapter count is the final number of tabs, so a single tab gets padding on
				// both sides and the last tab gets right padding before any swipe.
				if (mAppSectionsPagerAdapter.getCount() == 1) {
					backHolder.setPadding(padding, 0, padding, 0);
				}
			} else if (i == mAppSectionsPagerAdapter.getCount() - 1) {
				backHolder.setPadding(0, 0, padding, 0);
			}
			
			if (i == 0) {
				tv.setTextColor(sl.colorTabbedViewSegmentForegroundSelected);
				back.setBackgroundColor(sl.colorTabbedViewSegmentBackgroundSelected);
			} else {
				tv.setTextColor(sl.colorTabbedViewSegmentForegroundNormal);
				back.setBackgroundColor(Color.TRANSPARENT);
			}				

			actionBar.addTab(tab);
		}
		
		/* Pre selected tab */
		LogHelper.debug(TAG, "PDF: " + receiveBundle.get("pdf"));
		LogHelper.debug(TAG, PRE_SELECT_PAGE + ": " + receiveBundle.getInt(PRE_SELECT_PAGE, 0));
		LogHelper.debug(TAG, "form: " + receiveBundle.getBoolean("form"));
		// PRE_SELECT_PAGE holds a page code, converted to a tab index with indexOf. Example:
		// PAGE_FORM (103) with pages [GENERAL, NOTE, DOCUMENTS, FORM] selects tab 3, and
		// onTabSelected then moves the pager. A code missing from pages leaves the first tab
		// selected.
		if (receiveBundle.containsKey(PRE_SELECT_PAGE)) {
			int preSelect = receiveBundle.getInt(PRE_SELECT_PAGE);
			LogHelper.debug(TAG, PRE_SELECT_PAGE + ": " + preSelect + ", contains: " + pages.contains(preSelect));
			if (pages.contains(preSelect)) {
				LogHelper.debug(TAG, "--- Should select Form");
				actionBar.setSelectedNavigationItem(pages.indexOf(preSelect));
			}
		}		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Recorded for onResume, which compares the time elapsed since this moment with the splash
		// time.
		appState.setLatestPause(System.currentTimeMillis());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Global appState = (Global) getApplicationContext();
		
		// Only run splash or reload in the background if the splash time has passed since
		// the latest pause.
		if ((System.currentTimeMillis() - appState.getLatestPause()) > appState.getSplashTime() && shouldShowSplash) {
			shouldShowSplash = true;
			// Project settings decide between showing the splash screen and reloading in a
			// background thread.
			if (appState.getSL(appState.getProjectName()).isUseSplash()) {
				Intent intent = new Intent(this, SplashScreen.class);
				intent.putExtra("", "");
				startActivity(intent);
			} else {				
				BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
				t.start();			
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	public ArrayList<Integer> getPages() {
		return pages;
	}

	/**
	 * Replaces only this activity's reference; the adapter keeps the list it was given when it was
	 * constructed.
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
		
        // Moves the pager to the tab's position, the tab-to-pager half of the two-way sync.
        mViewPager.setCurrentItem(tab.getPosition());		
	}
	
	private void updateCurrentPdfFrag() {		
		Fragment frag = fragments.get(mViewPager.getCurrentItem());
		
		if (frag instanceof PresentationAndNoteView) {
			PresentationAndNoteView pdfFrag = (PresentationAndNoteView)frag;
		} else if (frag instanceof DocumentsFragment) {
			DocumentsFragment pdfFrag = (DocumentsFragment)frag;
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {

		
	}
	
	/**
	 * Called by the adapter when it creates a fragment; i must be below 20, the number of slots
	 * pre-filled in onCreate.
	 */
	public void setFragment(int i, Fragment frag) {
		fragments.set(i, frag);
	}
	
	public void cellOnClick(View v) {
		// indexOf gives -1 when there is no events page; no fragment carries that tag, and
		// instanceof on a null result is false, so the click is ignored.
		Fragment frag = findFragmentByPosition(pages.indexOf(AbstractSlideView.PAGE_EVENTS));

		if (frag instanceof EventsFragment)
			((EventsFragment)frag).cellOnClick(v);
	}

	public void seeMapOnClick(View v) {
		Fragment frag = findFragmentByPosition(pages.indexOf(AbstractSlideView.PAGE_EVENTS));

		if (frag instanceof EventsFragment)
			((EventsFragment)frag).seeMapOnClick(v);
	}

	public void favoritesOnClick(View v) {
		Fragment frag = findFragmentByPosition(pages.indexOf(AbstractSlideView.PAGE_EVENTS));

		if (frag instanceof EventsFragment)
			((EventsFragment)frag).favoritesOnClick(v);
	}
	

	/**
	 * Rebuilds the tag FragmentPagerAdapter gives the fragment it adds, from the pager's view id
	 * and getItemId, which by default is the position itself. Returns null when that page's
	 * fragment has not been created yet.
	 */
	public Fragment findFragmentByPosition(int position) {
		FragmentPagerAdapter fragmentPagerAdapter = mAppSectionsPagerAdapter;
	    return getSupportFragmentManager().findFragmentByTag(
	         "android:switcher:" + mViewPager.getId() + ":"
	         + fragmentPagerAdapter.getItemId(position) );
	}

	public CustomViewPager getViewPager() {
		return mViewPager;
	}
}
