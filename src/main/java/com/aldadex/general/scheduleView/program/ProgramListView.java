/*
 * Shows a conference program as swipeable day pages, or as a single page of search results, inside
 * a sliding-menu activity. onCreate reads the list type, room filter and search query from the
 * launching intent. It counts the schedule days from the project's start and end dates and wires
 * the header arrows to a ViewPager whose adapter builds one ProgramListFragment per day. Sort and
 * category-filter choices from the options menu or the filter dialog are kept here or in the
 * Global application state, then pushed to every fragment already created. The time between pause
 * and resume decides whether a splash screen or a background thread is started.
 */
package com.aldadex.general.scheduleView.program;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.CustomViewPager;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.enums.Sort;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.DateHelper;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.Category;
import com.aldadex.general.scheduleView.GraphicalSchedule;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class ProgramListView extends SlidingMenuActivity implements Filterable {

	private final String TAG = "ProgramListView";
	// Bundle strings
	public  static final String LIST_TYPE 					= "listType";
	// Filter
	public static final String FILTER_ROOM_ID				= "filter_room_id";
	public static final String FIRST_TIME_CME				= "first_time_cme";
	
	public boolean shouldShowSplash 	= true;
	// List type
	private ListType listType;
	// The number of days in schedule
	private int mNbrOfDays 				= 1;
	// Fragments
	private ArrayList<Fragment> fragments;
	// Singletons
	private Global appState;
	private SettingsList sl;
	// Day switcher header
	private RelativeLayout mDaySwitcher;
	// Viewpager
	private CustomViewPager mViewPager;
	// Header UI
	private ImageView mLeftArrow;
	private ImageView mRightArrow;
	private TextView mDayText;
	// Search string
	private String mSearchString;
	private Sort mCurrSort;
	// Filter	
	private ArrayList<Category> mCategories;	
	/**
	 * Category ids chosen in the filter; reloaded from Global each time the dialog opens and then
	 * edited in place by its checkboxes and buttons.
	 */
	private HashSet<Integer> mSelected;
	/**
	 * Header labels indexed by page position; must hold at least mNbrOfDays entries, because
	 * onPageSelected reads the entry for every page.
	 */
	private ArrayList<String> mDayStrings;
	// Overview pdf file
	private	File mOverviewFile;
	// Page index of today, if it is part of the schedule
	private int dayScrollTo				= -1;
	// Time to scroll to
	private DateTime timeScrollTo;
	// Is current fragment search view?
	private boolean isSearching = false;
	// Manipulate options menu
	private Menu optionsMenu;
	/**
	 * Also used by findFragmentByPosition to build fragment tags, so it must exist before any sort
	 * or filter call.
	 */
	private ProgramSectionsPagerAdapter mSectionsPager;
	// Room filter id
	private String mFilterRoomId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.program_list_slide);
		Helper.setBackgroundColorToView(findViewById(R.id.program_main_holder) );

		Intent intent = getIntent();
		Bundle receiveBundle = intent.getExtras();
		if (receiveBundle != null) {

			// Null here when the activity is opened as a search result; that case is handled
			// further down, where listType is rebuilt.
			listType 		= (ListType) receiveBundle.get(LIST_TYPE);
			// A missing key yields an empty string, which is passed unchanged to every day
			// fragment.
			mFilterRoomId 	= receiveBundle.getString(FILTER_ROOM_ID, "");
		}
		// Must be set before getNbrOfDays runs, since that method reads the schedule dates through
		// appState.
		appState		= (Global) this.getApplicationContext();
		sl				= appState.getSL();

		// Set the default sort order
		mCurrSort = Sort.TIME;

		mSelected 				= appState.getSelectedCategoriesIdNew(appState.getProjectName());
		mCategories 			= appState.getSL(appState.getProjectName()).getCategoriesWithoutNotSpec();

		int color				= sl.colorNavigationBarFront;

		mNbrOfDays 				= getNbrOfDays();
		mDayStrings				= DateHelper.getDayMonthDateStringsToSchedule();
		mDayText 				= (TextView) findViewById(R.id.program_list_day_title);
		// Page 0 is shown first, so the header starts with the first label; this needs a non-empty
		// list.
		mDayText.setText(mDayStrings.get(0));
		mDayText.setTextColor(color);

		mLeftArrow 				= (ImageView) findViewById(R.id.program_list_day_arrow_left);
		mRightArrow 			= (ImageView) findViewById(R.id.program_list_day_arrow_right);
		mDaySwitcher			= (RelativeLayout) findViewById(R.id.program_list_day_holder);


		// A null list type means search mode. The type comes from the search's app_data bundle
		// (filled by onSearchRequested), then from the plain extras, then from Global. The query
		// comes from the search intent or from a saved searchString.
		if(listType == null) {
			Bundle appData = getIntent().getBundleExtra("app_data");
			if(appData == null) {
				appData = receiveBundle;
			}
			if(appData != null && appData.containsKey(LIST_TYPE)) {
				listType = (ListType) appData.getSerializable(LIST_TYPE);
			}else {
				listType = ((Global) getApplicationContext()).getSearchType();
			}
			// Makes the adapter return a single page and makes the menu hide the day switcher and
			// most actions.
			isSearching = true;
			intent = getIntent();
			if(Intent.ACTION_SEARCH.equals(intent.getAction())){
				mSearchString = intent.getStringExtra(SearchManager.QUERY);
			}
			if(mSearchString == null && appData != null){
				mSearchString 			= appData.getString("searchString");
			}
		}

		// Multiplying by 0 and adding the colour replaces every pixel's RGB with the navigation
		// colour while keeping alpha, so the arrow shapes are tinted flat.
		LightingColorFilter colorFilter = new LightingColorFilter(0, color);

		// newDrawable().mutate() gives each arrow its own drawable state, so the colour filter
		// does not change the same resource wherever else it is drawn.
		Drawable tempLeft  = getResources().getDrawable(R.drawable.icon_arrow_left_trim).getConstantState().newDrawable().mutate();
		Drawable tempRight  = getResources().getDrawable(R.drawable.icon_arrow_right_trim).getConstantState().newDrawable().mutate();

		tempLeft.setColorFilter(colorFilter);
		tempRight.setColorFilter(colorFilter);

		mLeftArrow.setImageDrawable(tempLeft);
		mRightArrow.setImageDrawable(tempRight);

		mLeftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves one page back with animation; onPageSelected also updates both arrows and
				// the title after the change.
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
				if(mViewPager.getCurrentItem() == 0) {
					mLeftArrow.setVisibility(View.INVISIBLE);
				}
				mRightArrow.setVisibility(View.VISIBLE);

			}
		});
		mRightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
				// The last page index is mNbrOfDays - 1, for example 3 in a four-day schedule.
				if(mViewPager.getCurrentItem() == mNbrOfDays - 1) {
					mRightArrow.setVisibility(View.INVISIBLE);
				}
				mLeftArrow.setVisibility(View.VISIBLE);
			}
		});

		// The first page has nothing before it, so the left arrow starts hidden.
		mLeftArrow.setVisibility(View.INVISIBLE);
		// Only one day to see... no arrows.
		if(mNbrOfDays == 1) {
			mRightArrow.setVisibility(View.INVISIBLE);
		}

		if(fragments==null) {
			// Create an array of fragments to be used later
			fragments = new ArrayList<Fragment>();
			// Twenty null slots are allocated so setFragment can use List.set by index; an index
			// of 20 or more would throw.
			for(int i=0; i<20; i++) {
				fragments.add(null);
			}
		}

		// Setup the action bar (with back button and menu button)
		final ActionBar actionBar = getSupportActionBar();
		// Later reads of this intent no longer see ACTION_SEARCH; the query has already been read
		// above.
		getIntent().setAction(Intent.ACTION_VIEW);
		// Enable the home and back button
		actionBar.setDisplayHomeAsUpEnabled(true);

		ActionBarHelper.setup(actionBar, this);

		// Set the action bar title correctly.
		if (receiveBundle != null) {
			this.setActionBarTitle(receiveBundle.getString("title", ""));
		} else {
			this.setActionBarTitle("");
		}

		// Create the adapter that will return a fragment for each day.
		mSectionsPager = new ProgramSectionsPagerAdapter(getSupportFragmentManager(), this);

		// Set up the ViewPager with the sections adapter.
		mViewPager = (CustomViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPager);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if(position == 0) {
					mLeftArrow.setVisibility(View.INVISIBLE);
				} else {
					mLeftArrow.setVisibility(View.VISIBLE);
				}
				if(position == mNbrOfDays - 1) {
					mRightArrow.setVisibility(View.INVISIBLE);
				} else {
					mRightArrow.setVisibility(View.VISIBLE);
				}
				mDayText.setText(mDayStrings.get(position));
				supportInvalidateOptionsMenu();
			}
		});

		// Scroll to today if it is one of the schedule days
		Date todayDate;
		try {
			todayDate = new Date();
			// The start date must be in yyyy-MM-dd form; a parse failure skips the scroll and
			// leaves dayScrollTo at -1.
			Date startDate = new SimpleDateFormat("yyyy-MM-dd").parse(appState.getSL(appState.getProjectName()).getStartDate());

			DateTime today 	= new DateTime(todayDate.getTime());
			DateTime start 	= new DateTime(startDate.getTime());
			
			for(int i=0; i<mNbrOfDays; i++) {
				LogHelper.debug(TAG, "today.getYear(): " + today.getYear() + 
						", start.getYear(): " + start.getYear() +
						", today.getDayOfYear(): " + today.getDayOfYear() + 
						", start.plusDays(" + i + ").getDayOfYear(): " + start.plusDays(i).getDayOfYear());

				// Compares today's year and day-of-year with those of start plus i days.
				// If today is the third schedule day, i is 2, page 2 is shown, and
				// its fragment later gets today as SCROLL_TO.
				if(today.getYear() == start.plusDays(i).getYear()
						&& today.getDayOfYear() == start.plusDays(i).getDayOfYear()) {
					mViewPager.setCurrentItem(i, true);
					// Read later by getItem so that only this page receives the time to scroll to.
					dayScrollTo = i;
					timeScrollTo = today;
					break;
				}	
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Wall-clock timestamp used by onResume to measure how long the activity was away.
		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		super.onResume();

		Global appState = ((Global) getApplicationContext());
		// Both sides are milliseconds. Only an absence longer than getSplashTime() starts the
		// SplashScreen activity, or a BackgroundThread when the project has splash turned off.
		if(System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime()) {
			if(shouldShowSplash) {
				shouldShowSplash = true;
				if(appState.getSL(appState.getProjectName()).isUseSplash()) {
					Intent intent = new Intent(ProgramListView.this, SplashScreen.class);
					intent.putExtra("", "");
					startActivity(intent);
				} else {
					BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
					t.start();
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_program_list, menu);		
		MenuItem searchItem = menu.findItem(R.id.action_program_search);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		SearchView searchView = null;

		// search menu item
		searchView = (SearchView) MenuItemCompat.getActionView( searchItem );
		// Binds the SearchView to this activity's searchable configuration, so submitting a query
		// sends a search intent.
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(false);

		ActionBarHelper.setImageFilterToSearchView(searchView, this);
		Menu subMenu = menu.findItem(R.id.action_sort).getSubMenu();

		// Check already active CheckedMenuItems
		if(mCurrSort == Sort.TIME) {
			menu.findItem(R.id.sort_time).setChecked(true);
		} else if(mCurrSort == Sort.ROOM) {
			menu.findItem(R.id.sort_room).setChecked(true);
		}
		
		// Only fav view
		if(listType == ListType.SCHEDULE_FAVORITES) {
			menu.findItem(R.id.action_program_search).setVisible(false);
			menu.findItem(R.id.action_programme).setVisible(false);
			menu.findItem(R.id.action_sort).setVisible(false);
		}
		// Search view
		if(isSearching){
			// Search mode has only one page, so the day switcher is hidden along with the
			// navigation and sort actions.
			mDaySwitcher.setVisibility(View.GONE);
			menu.findItem(R.id.action_program_search).setVisible(false);
			menu.findItem(R.id.action_programme).setVisible(false);
			menu.findItem(R.id.action_graphical_schedule).setVisible(false);
			menu.findItem(R.id.action_sort).setVisible(false);
		}
		// Filter in settings
		if(appState.getSL(appState.getProjectName()).isUseFilter()) {
			subMenu.setGroupVisible(R.id.action_filter_group, true);
		} else {
			subMenu.setGroupVisible(R.id.action_filter_group, false);
		}
		// Graphical schedule
		if(!appState.getSL(appState.getProjectName()).isUseGraphicalSchedule()) {
			menu.findItem(R.id.action_graphical_schedule).setVisible(false);
		}		
		
		// PDF-file
		mOverviewFile = new File(appState.getStoragePath(), "programme.pdf");
		if(appState.getSL(appState.getProjectName()).isUseProgramme() && mOverviewFile.exists()) {
			menu.findItem(R.id.action_programme).setVisible(true);
		} else {
			menu.findItem(R.id.action_programme).setVisible(false);
		}
		
		ActionBarHelper.setImageFilter(menu, this);	
		optionsMenu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		LogHelper.debug(TAG, "onOptionsItemSelected() - 1");
		if(item.getItemId() == R.id.action_filter) {
			showFilterDialog();
		} else if(item.getGroupId() == R.id.action_filter_group) {
			LogHelper.debug(TAG, "onOptionsItemSelected() - filter");
			if(item.isChecked()) {
				item.setChecked(false);
				appState.removeSelectedCategoriesId(item.getItemId(), appState.getProjectName());
			} else {
				item.setChecked(true);
				appState.addSelectedCategoriesId(item.getItemId(), appState.getProjectName());
			}
			filterProgram();
		} else if(item.getGroupId() == R.id.action_sort_group) {			
			LogHelper.debug(TAG, "onOptionsItemSelected() - sort");
			// The item's checked state is flipped before sorting, and false is returned for this
			// group instead of the default true.
			item.setChecked((item.isChecked()?false:true));
			if(item.getItemId() == R.id.sort_time) {
				sortProgram(Sort.TIME);
			} else if(item.getItemId() == R.id.sort_room) {
				sortProgram(Sort.ROOM);
			}
			result = false;
		} else if(item.getItemId() == R.id.action_programme) {
			appState.openPDFInternal(mOverviewFile, "", this);
		} else if(item.getItemId() == R.id.action_graphical_schedule) {
			Intent intent = new Intent(this, GraphicalSchedule.class);
			intent.putExtra("listType", listType);
			intent.putExtra("currentDay", mViewPager.getCurrentItem());
			startActivity(intent);
		} else {
			LogHelper.debug(TAG, "onOptionsItemSelected() - 2");
			// Any other item, such as home, goes to SlidingMenuActivity.
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * Stores the sort first so pages created later get it as CURRENT_SORT in getItem, then applies
	 * it to pages the fragment manager already holds. Pages not yet created come back null and are
	 * skipped.
	 */
	private void sortProgram(Sort sort ) {
		// Remember current sort
		mCurrSort = sort;
		for(int i=0; i<mSectionsPager.getCount(); i++) {
			Fragment frag = findFragmentByPosition(i);
			if(frag != null) {
				ProgramListFragment pFrag = (ProgramListFragment) frag;
				pFrag.sortProgram(sort);
			}
		}
	}

	/**
	 * Passes the project's scheme list from Global to every page already created; null positions
	 * are skipped.
	 */
	private void filterProgram() {
		for(int i=0; i<this.mSectionsPager.getCount(); i++) {
			Fragment frag = findFragmentByPosition(i);
			if(frag != null) {
				ProgramListFragment pFrag = (ProgramListFragment) frag;
				pFrag.filterProgram(appState.getSchemeList(appState.getProjectName()));
			}
		}
	}

	/**
	 * Requires i below 20, the size of the list allocated in onCreate.
	 */
	public void setFragment(int i, Fragment frag) {
		fragments.set(i, frag);
	}

	/**
	 * Rebuilds the tag FragmentPagerAdapter gives its fragments: android:switcher:, the pager id,
	 * and the item id, which defaults to the position. Returns null for pages not yet
	 * instantiated.
	 */
	public Fragment findFragmentByPosition(int position) {
		return getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + mSectionsPager.getItemId(position));
	}

	/**
	 * Counts days inclusively as days between start and end plus one: equal dates give 1, and
	 * dates two days apart give 3. If either date fails to parse, the result stays 1.
	 */
	public int getNbrOfDays() {
		Date date1, date2 = null;
		int nbrOfDays = 1;
		try {
			date1 = new SimpleDateFormat("yyyy-MM-dd").parse(appState.getSL(appState.getProjectName()).getStartDate());
			date2 = new SimpleDateFormat("yyyy-MM-dd").parse(appState.getSL(appState.getProjectName()).getEndDate());

			DateTime d2 = new DateTime(date2.getTime());
			DateTime d1 = new DateTime(date1.getTime());

			Days daysToBackup = Days.daysBetween(d1, d2);
			nbrOfDays = daysToBackup.getDays()+1;

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return nbrOfDays;
	}

	public Sort getCurrentSort() {
		return mCurrSort;
	}

	public void setCurrentSort(Sort sort) {
		mCurrSort = sort;
	}

	/**
	 * Puts the current list type in the app_data bundle, so the search-result instance of this
	 * activity knows which list to search.
	 */
	@Override
	public boolean onSearchRequested() {
		// pass any existing search options via appData bundle
		Bundle appData = new Bundle();
		appData.putSerializable(LIST_TYPE, listType);
		startSearch(null, false, appData, false);
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// Later getIntent calls return this newest intent instead of the one that created the
		// activity.
		setIntent(intent);
	}

	@Override
	public Filter getFilter() {
		return null;
	}

	/**
	 * Builds a multi-choice dialog of categories with rows pre-checked from the ids held in
	 * Global. OK stores the set and refilters only when at least one category stays selected;
	 * otherwise a toast is shown and the stored selection is left as it was.
	 */
	public void showFilterDialog() {
		mSelected 				= appState.getSelectedCategoriesIdNew(appState.getProjectName());
		LogHelper.debug(TAG, "showFilterDialog, mSelected: " + mSelected);
		
		String[] list 			= new String[mCategories.size()];
		// Parallel to list and mCategories: index i is the checked state of category i.
		final boolean[] selected = new boolean[list.length];
		for(int i=0; i < mCategories.size(); i++) {
			Category cat = mCategories.get(i);
			list[i] = cat.getName();
			LogHelper.debug(TAG, "showFilterDialog, cat: " + cat.getName() + ", id: " + cat.getId() + ", selected: " + mSelected.contains(cat.getId()));
			if(mSelected.contains(cat.getId())) {
				selected[i] = true;
			}			
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.filter)
		.setMultiChoiceItems(list, selected, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				// which is the row index, matching mCategories order because the labels were built
				// from it.
				int id = mCategories.get(which).getId();
				if(isChecked) {
					LogHelper.debug(TAG, "add selected: " + mCategories.get(which).getId());
					mSelected.add(id);
				} else if (mSelected.contains(id)) {
					mSelected.remove(id);
				}
			}
		})
		// Set the action buttons
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				LogHelper.debug(TAG, "set Selected: " + String.valueOf(mSelected));
				// An empty selection is rejected, so filtering never runs with no categories
				// chosen.
				if(mSelected.size() > 0) {
					appState.setSelectedCategoriesId(mSelected);
					filterProgram();
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.choose_category_info_choose_at_least_one), Toast.LENGTH_SHORT).show();
				}
			}
		})
		// Set the action buttons
		.setNeutralButton(R.string.mark_all_none, null)
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		// Create the Drawables for the list items
		final Drawable[] drawables = new Drawable[mCategories.size()];
		LayoutInflater inflater = LayoutInflater.from(appState);
		if(appState.getSL().isUseCategoryColors()) {
			for(int i=0; i<mCategories.size(); i++){
				View back = inflater.inflate(R.layout.filter_cell_background, null, false);
				View colorBar = back.findViewById(R.id.filter_cell_left_bar_layout);
				int color = appState.getSL(appState.getProjectName()).getCategoryColor(mCategories.get(i).getId());
				LogHelper.debug(TAG, "onClick, color: " + color);
				colorBar.setBackgroundColor(color);
				back.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// Each row background is measured and laid out at full screen width and 75 dp
				// height, then drawn into its drawing cache so the bitmap holds the coloured bar.
				back.measure(View.MeasureSpec.makeMeasureSpec(appState.getScreenPixelsX(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(appState.getDip(75), View.MeasureSpec.EXACTLY));
				back.layout(0, 0, appState.getScreenPixelsX(), appState.getDip(75));
				back.setDrawingCacheEnabled(true);
				back.buildDrawingCache();
				Bitmap bitmap = back.getDrawingCache();
				final BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
				drawables[i] = background;
			}
		}
		final AlertDialog dia = builder.create();

		// Listen for scroll and changing background picture
		dia.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(final DialogInterface dialog) {
				final ListView list = ((AlertDialog) dialog).getListView();
				if(appState.getSL().isUseCategoryColors()) {
					list.setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView absListView,
								int i) {
						}
						@Override
						public void onScroll(AbsListView absListView,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {

							// Row i at or after the first visible position is child i minus that
							// position; with row 3 first visible, row 5 is child 2. Rows past the
							// visible range have no child and are skipped.
							for(int i=0; i<list.getCount(); i++) {
								if(i>=list.getFirstVisiblePosition() && i<list.getCount()) {
									// Getting ListView items (cells)
									int position = i - list.getFirstVisiblePosition();
									View cell = list.getChildAt(position);
									if(cell != null) {
										// setBackground only exists from API 16, so SDK 15 and
										// below use setBackgroundDrawable.
										if(Helper.getSDKVersion()<=15) {
											cell.setBackgroundDrawable(drawables[i]);
										} else {
											cell.setBackground(drawables[i]);
										}
									}
								}
							}
						}
					});
				}

				// Listen to Neutral button
				Button b = dia.getButton(DialogInterface.BUTTON_NEUTRAL);
				// Replacing the listener after the dialog is shown overrides the default handler,
				// which would dismiss the dialog.
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// If any is selected, uncheck all; otherwise check all
						ListView list = ((AlertDialog) dialog).getListView();
						LogHelper.debug(TAG, "Button neutral: " + list.getCount());
						// If any row is checked, all are cleared; if none is, all are checked.
						boolean uncheck = false;
						for(int i=0; i<selected.length; i++) {
							if(selected[i]) {
								uncheck = true;
								break;
							}
						}

						for(int i=0; i<list.getCount(); i++) {
							selected[i] = !uncheck;
							// setItemChecked only updates the list's checkboxes, so selected and
							// mSelected are updated directly in the same loop.
							list.setItemChecked(i, !uncheck);
							int id = mCategories.get(i).getId();
							if(!uncheck) {
								LogHelper.debug(TAG, "add selected: " + id);
								mSelected.add(id);
							} else if (mSelected.contains(id)) {
								mSelected.remove(id);
							}
						}
					}
				});
			}
		});
		dia.show();
	}

	/**
	 * Returns a strip 10 dp wide and as tall as its parent, filled with the given colour.
	 */
	public View createColorView(int color) {
		LinearLayout view = new LinearLayout(this);
		view.setBackgroundColor(color);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.width = appState.getDip(10);
		view.setLayoutParams(params);
		return view;
	}

	/**
	 * Serves one page per schedule day, or a single page in search mode; each page is a new
	 * ProgramListFragment configured only through its argument bundle.
	 */
	public class ProgramSectionsPagerAdapter extends FragmentPagerAdapter {

		private static final long serialVersionUID = 1L;

		private Context context;

		public ProgramSectionsPagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			this.context 	= context;
		}

		@Override
		public Fragment getItem(int i) {
			// Create a new list fragment from the library class
			ProgramListFragment frag = new ProgramListFragment();
			// Create and add bundle parameters
			Bundle bundle = new Bundle();
			// A search page gets only the query and the sort, with no day, room filter or list
			// type.
			if(isSearching) {
				bundle.putString("SEARCH_STRING", mSearchString);	
			} else {
				bundle.putInt("DAY", i);
				bundle.putString(FILTER_ROOM_ID, mFilterRoomId);
				// Only the page matching today's index gets SCROLL_TO; when dayScrollTo is -1, no
				// page does.
				if(i == dayScrollTo) {
					bundle.putSerializable("SCROLL_TO", timeScrollTo);
				}
				bundle.putSerializable(LIST_TYPE, listType);
			}
			LogHelper.debug(TAG, "getItem() sort: " + String.valueOf(mCurrSort));
			// Added for every page, so pages created after a sort change start with that sort.
			bundle.putSerializable("CURRENT_SORT", mCurrSort);
			// Set it as arguments
			frag.setArguments(bundle);
			return frag;
		}

		@Override
		public int getCount() {
			return isSearching?1:mNbrOfDays;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are empty because the day label is shown in the header instead.
			return "";
		}
	}
}
