/*
 * Activity that lists PdfObject items (abstracts, favourites, currently running events or search
 * hits), lets the user re-sort and category-filter them, and groups the rows under section
 * headers. onCreate works out the list type from the intent (or from a search launch), fills
 * pdfList from Global, optionally filters it, then calls sortProgram, which sorts pdfList in place
 * and records where each section starts in sectionsPos and sectionsKeysSorted.
 * AbstractsTableAdapter holds the same list object and reads those section maps to draw inline
 * headers. onScroll keeps the pinned header text in step with the first visible row. Menu and
 * filter-dialog actions call sortProgram or filterProgram again, and both end by refreshing the
 * adapter and the menu.
 */
package com.aldadex.general.abstractView;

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
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.Comparators.CategoryComparator;
import com.aldadex.general.Comparators.StringComparatorHelper;
import com.aldadex.general.Comparators.TimeComparator;
import com.aldadex.general.Comparators.TitleComparator;
import com.aldadex.general.R;
import com.aldadex.general.TableView.CustomFastScrollView;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.enums.Sort;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.DateHelper;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.Category;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

public class AbstractListView extends SlidingMenuActivity implements AbsListView.OnScrollListener{

	/**
	 * Intent extra key under which the ListType is passed; it is also read from the search
	 * app-data bundle.
	 */
	public static final String LIST_TYPE = "listType";

	public static final String TAG = "AbstractListView";

	private static Collator collator = Collator.getInstance(new Locale("sv", "SE"));
	private CustomFastScrollView cfsv;
	private TextView titleTextView;
	private TextView sortButton1Text;
	private TextView sortButton2Text;
	private TextView sortButton3Text;
	private TextView sortButton4Text;
	private ImageView sortButton1;
	private ImageView sortButton2;
	private ImageView sortButton3;
	private ImageView sortButton4;
	private LinearLayout spareLayout1;
	private LinearLayout spareLayout2;
	private LinearLayout spareLayout3;
	private LinearLayout spareLayout4;
	private ImageButton searchButton;
	private Global appState;
	private ArrayList<Category> mCategories;
	/**
	 * Category ids currently ticked; used by the filter dialog and by the adapter to choose a
	 * row's highlight colour.
	 */
	private HashSet<Integer> mSelected;

	/**
	 * Start indices of sections in pdfList, in ascending order, rebuilt by every sortProgram call.
	 */
	private ArrayList<Integer> sectionsKeysSorted;
	/**
	 * Maps a section's start index in pdfList to the label shown in its header.
	 */
	private HashMap<Integer, String> sectionsPos;

	private RelativeLayout sectionHeaderLayout;

	private TextView sectionHeader;

	/**
	 * Sort currently applied; onScroll, onCreateOptionsMenu and the adapter all branch on it, so
	 * sortProgram must have run before they do.
	 */
	private Sort mCurrSort;

	private int colorImageSelected;
	private int colorImageNormal;
	private int colorButtonSelected;
	private int colorButtonNormal;
	private int colorTextSelected;
	private int colorTextNormal;

	private String mSearchString;
	protected ListView listView;
	/**
	 * Wraps the same ArrayList object as pdfList, so in-place sorts show up in it; filterProgram
	 * must pass a replacement list through setData.
	 */
	protected AbstractsTableAdapter adapter;
	protected ListType listType; // Should be given in the intent as parameter
	protected boolean isSearching = false;

	private SettingsList sl;

	/**
	 * Items being shown; replaced by filterProgram and reordered in place by sortProgram.
	 */
	protected ArrayList<PdfObject> pdfList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abstracts_main);
		Helper.setBackgroundColorToView(findViewById( R.id.main_background));

		appState = ((Global)getApplicationContext());
		sl = appState.getSL();
		Bundle receiveBundle = this.getIntent().getExtras();
		// A null listType here marks a launch from the search system, which is handled further
		// down.
		listType = (ListType) receiveBundle.get(LIST_TYPE);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar,this);
		setActionBarTitle("");

		mSelected = appState.getSelectedCategoriesIdNew(appState.getProjectName());
		mCategories = sl.getCategoriesWithoutNotSpec();

		cfsv = (CustomFastScrollView) findViewById(R.id.fast_scroll_view);
		titleTextView = (TextView) findViewById(R.id.titleTextView);

		sectionHeaderLayout = (RelativeLayout) findViewById(R.id.section_header_layout);
		sectionHeader = (TextView) findViewById(R.id.section_header);
		// Schedule and author lists clear the pinned header text, while abstracts and ongoing
		// lists also make the header layout visible.
		if(listType == ListType.SCHEDULE || listType == ListType.AUTHORS) {
			sectionHeader.setText("");
		} else if (listType == ListType.ABSTRACTS || listType == ListType.PROGRAM_ONGOING) {
			sectionHeader.setText("");
			sectionHeaderLayout.setVisibility(View.VISIBLE);
		}
		sectionHeaderLayout.setBackgroundColor(sl.colorTableHeaderBack);
		sectionHeader.setBackgroundColor(sl.colorTableHeaderBack);
		sectionHeader.setTextColor(sl.colorTableHeaderFront);

		colorImageSelected = sl.colorTabImageSelected;
		colorImageNormal = sl.colorTabImageNormal;
		colorButtonSelected = sl.colorTabButtonSelected;
		colorButtonNormal = sl.colorTabButtonNormal;
		colorTextSelected = sl.colorTabTextSelected;
		colorTextNormal = sl.colorTabTextNormal;

		searchButton = (ImageButton) findViewById(R.id.searchButton);
		// A multiply of 0 plus an add of opaque white turns every pixel of the icon white while
		// keeping its alpha.
		LightingColorFilter filter = new LightingColorFilter(0,0xFFFFFFFF);

		Drawable searchIcon = appState.setDrawableNavBarResource(R.drawable.magnifier_icon);
		searchIcon.setColorFilter(filter);
		searchButton.setImageDrawable(searchIcon);
		// Recorded so that a search started from this screen resolves to ABSTRACTS when the search
		// results come back without a list type.
		appState.setSearchType(ListType.ABSTRACTS);
		if(listType == ListType.ABSTRACTS_FAVORITES || listType == ListType.PROGRAM_ONGOING) {
			searchButton.setVisibility(View.INVISIBLE);
		} 

		// Search launch: the list type comes from the APP_DATA bundle, or from the plain extras
		// when there is none, or else from Global's stored search type. The query is taken from
		// SearchManager.QUERY on ACTION_SEARCH, or else from a "searchString" entry.
		if(listType == null) {
			Bundle appData = getIntent().getBundleExtra(android.app.SearchManager.APP_DATA);
			if(appData == null) {
				appData = receiveBundle;
			}
			if (appData != null && appData.containsKey(LIST_TYPE)) {
				listType = (ListType) appData.getSerializable(LIST_TYPE);   
			} else {
				listType = ((Global) getApplicationContext()).getSearchType();
			}
			isSearching = true;

			Intent intent = getIntent();
			if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
				mSearchString = intent.getStringExtra(SearchManager.QUERY);
			}
			if(mSearchString == null) {
				mSearchString = appData.getString("searchString");
			}
		}
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchButtonOnClick(v);
			}
		});
		if(isSearching) {
			searchButton.setVisibility(View.INVISIBLE);
		}

		appState.getSelectedCategoriesIdNew(appState.getProjectName());

		pdfList = new ArrayList<PdfObject>();
		Sort sort = Sort.TITLE;

		switch(listType) {
		case ABSTRACTS: {
			ArrayList<PdfObject> tempList = appState.getAbstractsList(appState.getProjectName());
			// Matching ignores case and tests for a substring, so the query "card" keeps a title
			// "Cardiac imaging" and also an item whose author list contains "Ricard".
			if(isSearching) {
				// Only show items whose title or authors match the search string
				for (PdfObject pdf: tempList) {
					if(	pdf.getTitle().toLowerCase().contains(mSearchString.toLowerCase())
							|| pdf.getAuthorsAndCoAuthorsAndModerators().toLowerCase().contains(mSearchString.toLowerCase()) 
							) {
						pdfList.add(pdf);
					}
				}
			} else if(sl.isUseFilter()) {
				// filterProgram replaces pdfList itself; the adapter is still null here, so it
				// does not sort yet.
				filterProgram(tempList);
			} else {
				pdfList = tempList;
			}
			break; }
		case ABSTRACTS_FAVORITES: {
			// Favourites show only approved abstracts.
			ArrayList<PdfObject> tempList = appState.getFavoritesList();
			for (PdfObject pdf: tempList) {
				if(pdf.isAbstractApproved()) {
					pdfList.add(pdf);
				}
			}
			break; }
		case PROGRAM_ONGOING:
			@SuppressWarnings("unchecked")
			ArrayList<Integer> events = (ArrayList<Integer>) receiveBundle.get("events");
			for(int eventId : events) {
				PdfObject event = appState.getEventWithId(eventId);
				if(event != null) {
					pdfList.add(event);
				}
			}
			searchButton.setVisibility(View.INVISIBLE);
			sort = Sort.TIME;
			break;
		default:
			pdfList = appState.getAbstractsList(appState.getProjectName());
			break;
		}

		if(isSearching) {
			int tempListSize = pdfList.size();
			if(tempListSize==0) {
				Toast.makeText(this,(R.string.no_hits), Toast.LENGTH_LONG).show();
			}
		}

		// Builds the sort order and section maps before the adapter is created, so the first
		// getView already finds sectionsPos filled.
		sortProgram(sort);

		View.OnClickListener cellOnClick = new View.OnClickListener() {
			public void onClick(View v) {
				LogHelper.debug(TAG, "Cell on click");
				// The adapter stores each row's PdfObject under the program_cell_title tag key,
				// which is how this listener finds the tapped item.
				PdfObject pdf = (PdfObject) v.getTag(R.id.program_cell_title);
				appState.removeUpdatedFromSchedule(pdf.getId());
				Intent intent = new Intent(AbstractListView.this, AbstractSlideView.class);
				intent.putExtra("pdf", pdf);
				intent.putExtra("from_abstract", true);
				startActivity(intent);
				appState.addEvent(Global.GAClickName.PROGRAM, "cellOnClick",pdf.getTitle());
			}
		};

		// Toggles favourite membership, then refreshes the list so getView redraws the star from
		// the new state.
		View.OnClickListener starOnClick = new View.OnClickListener() {
			public void onClick(View v) {
				LogHelper.debug(TAG, "Cell on click");
				PdfObject pdf = (PdfObject) v.getTag(R.id.program_cell_title);
				appState.addOrDeletePdfToFavorites(pdf,appState.getProjectName());
				adapter.notifyDataSetChanged();
			}
		};

		listView = (ListView) findViewById(R.id.slide_abstract_list);
		listView.setCacheColorHint(0);
		adapter = new AbstractsTableAdapter(this,R.layout.program_cell, pdfList, cellOnClick, starOnClick);

		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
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
		adapter.notifyDataSetChanged();

		long currentTime = System.currentTimeMillis();
		// Once the app has been away longer than the splash time, it either shows the splash
		// screen again or starts a BackgroundThread, depending on settings.
		long timeAfterPause = currentTime - appState.getLatestPause();
		if(timeAfterPause > appState.getSplashTime()) {
			if(sl.isUseSplash()) {
				Intent intent = new Intent(AbstractListView.this, SplashScreen.class);
				intent.putExtra("", "");
				startActivity(intent);
			} else {
				BackgroundThread t = new BackgroundThread(getBaseContext(),appState);
				t.start();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {


	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if ((pdfList == null || pdfList.size()==0)) {
			return;
		}
		String s = "";

		PdfObject event = pdfList.get(firstVisibleItem);

		switch (mCurrSort) {
		case TITLE :
			if(event.getTitle().length()>0) {
				s = event.getTitle().substring( 0, 1 ).toUpperCase().toUpperCase();
			}
			break;
		case TIME:
			// Time strings are cut at the first hyphen, so "09.00-10.30" shows "09.00"; a time
			// with no hyphen is shown whole.
			int index = event.getTime().indexOf( "-" );
			LogHelper.debug(TAG, "hyphen index: " + index);
			if ( index >= 0) {
				s = event.getTime().substring(0, index);
			} else {
				s = event.getTime();
			}
			break;	
		case AUTHOR : 
			String name = event.getAuthorLastFirst();
			if(name.length()>0) {
				s = name.substring( 0, 1 ).toUpperCase().toUpperCase();
			}
			break;
		case CATEGORY:
			// Category sort uses the first category's name, or "#" when the item has none,
			// matching the keys built in sortProgram.
			if(event.getCategories().size()>0) {
				s = event.getCategories().get(0).getName();
			} else {
				s = "#";
			}
			break;
		default : 
			break;
		}
		LogHelper.debug(TAG, "onScroll() - 3: " + s);
		sectionHeader.setText(s);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_abstract_list, menu);
		ActionBarHelper.setImageFilter(menu,this);

		// Associate searchable configuration with the SearchView
		MenuItem searchItem = menu.findItem(R.id.action_search);
		SearchManager searchManager =
				(SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView =
				(SearchView) MenuItemCompat.getActionView(searchItem);
		// Ties the SearchView to this activity's searchable configuration, so a submitted query
		// launches the search intent that onCreate handles.
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(false); // Do not iconify the widget; expand it by default
		ActionBarHelper.setImageFilterToSearchView(searchView,this);

		MenuItem filterItem = menu.findItem(R.id.action_sort);
		SubMenu subMenu = filterItem.getSubMenu();
		// The category filter group is shown only when filtering is enabled and the list is not
		// favourites; favourites also lose the filter title and action below.
		if(sl.isUseFilter() && listType != ListType.ABSTRACTS_FAVORITES) {
			LogHelper.debug(TAG, "cat - show filter");
			subMenu.setGroupVisible(R.id.filter_group, true);
		} else {
			LogHelper.debug(TAG, "cat - hide filter");
			subMenu.setGroupVisible(R.id.filter_group, false);
		}
		LogHelper.debug(TAG, "onCreateOptionsMenu(): " + listType);

		if(listType == ListType.ABSTRACTS_FAVORITES) {
			subMenu.setGroupVisible(R.id.filter_group, false);
			menu.findItem(R.id.filter_title).setVisible(false);
			menu.findItem(R.id.action_filter).setVisible(false);
		}
		// Re-ticks the active sort after the menu is rebuilt; TIME has no menu entry, so nothing
		// is ticked for it.
		switch (mCurrSort) {
		case TITLE: 	menu.findItem(R.id.sort_title).setChecked(true); break;
		case AUTHOR: 	menu.findItem(R.id.sort_author).setChecked(true); break;
		case CATEGORY: 	menu.findItem(R.id.sort_category).setChecked(true); break;
		case ABS_NBR: 	menu.findItem(R.id.sort_abs_nbr).setChecked(true); break;
		}

		if(!sl.isUseCategoryButton()) {
			menu.findItem(R.id.sort_category).setVisible(false);
			LogHelper.debug(TAG, "setting cat sort to hidden");
		}
		if(!sl.isUseAbstractNumbers()) {
			menu.findItem(R.id.sort_abs_nbr).setVisible(false);
			LogHelper.debug(TAG, "setting abs nbr sort to hidden");
		}

		// Any existing jump-to item is removed first, because invalidateOptionsMenu rebuilds the
		// menu after every sort and would otherwise add it again.
		int jumpToId = appState.getResources().getInteger(R.integer.jump_to_section_id); 
		if(menu.findItem(jumpToId) != null) {
			menu.removeItem(jumpToId);
		}
		// TITLE and AUTHOR fall through to the shared block, so all three sorts get a jump-to menu
		// built from the current section indices and labels when it is enabled and the list is not
		// empty.
		switch (mCurrSort) {
		case AUTHOR: 	
		case CATEGORY: 	
		case TITLE: 	
			if(sl.isUseJumpToSection()) {
				if(pdfList.size()>0) {
					Helper.addJumpToMenu(sectionsKeysSorted, sectionsPos, subMenu, listView,sectionHeaderLayout.getHeight());
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		if (item.getItemId() == android.R.id.home) {
			this.onBackPressed();
			super.onOptionsItemSelected(item);
		} else if(item.getItemId() == R.id.action_filter) {
			showFilterDialog();
			return true;
		} else if (item.getItemId() == R.id.sort_title) {
			item.setChecked(true);
			sortProgram(Sort.TITLE);
		} else if (item.getItemId() == R.id.sort_author) {
			item.setChecked(true);
			sortProgram(Sort.AUTHOR);
		} else if (item.getItemId() == R.id.sort_category) {
			item.setChecked(true);
			sortProgram(Sort.CATEGORY);
		} else if (item.getItemId() == R.id.sort_abs_nbr) {
			item.setChecked(true);
			sortProgram(Sort.ABS_NBR);
		}
		result = super.onOptionsItemSelected(item);
		return result;
	}


	/**
	 * Sorts pdfList in place by the given order, then rebuilds the section maps in one pass. It
	 * finishes by refreshing the adapter, if one exists, and asking for the menu to be rebuilt so
	 * the ticked item and the jump-to entries match.
	 */
	public void sortProgram(Sort sort) {
		SettingsList sl = appState.getSL();
		LogHelper.debug(TAG, "sortProgram - start, sort: " + sort);
		mCurrSort = sort;
		sectionsPos = new HashMap<Integer, String>();
		sectionsKeysSorted = new ArrayList<Integer>();	
		sectionHeaderLayout.setVisibility(View.VISIBLE);
		switch(sort) {
		case TIME: 
			Collections.sort( pdfList, new TimeComparator());
			break;
		case ABS_NBR: 
			Collections.sort(pdfList,new Comparator<PdfObject>() {
				@Override
				public int compare(PdfObject lhs, PdfObject rhs) {
					// Abstract number and title are joined into one string, so items with equal
					// numbers are ordered by their titles.
					String l = lhs.getAbstractNbr()+lhs.getTitle();
					String r = rhs.getAbstractNbr()+rhs.getTitle();

					return StringComparatorHelper.compare(l, r);
				}
			} );
			// Abstract-number order has no pinned header, and the adapter also leaves out inline
			// headers for it.
			sectionHeaderLayout.setVisibility(View.GONE);
			break;
		case TITLE: 
			// For these two project name values titles are compared with plain case-insensitive
			// ordering; every other project uses TitleComparator.
			if(this.getString(R.string.project_name).equals("project_249_2017_01_19") || this.getString(R.string.project_name).equals("project_242_2017_01_12")) {
				Collections.sort( pdfList, new Comparator<PdfObject>() {
					@Override
					public int compare(PdfObject lhs, PdfObject rhs) {
						return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
					}});
			} else {
				Collections.sort( pdfList, new TitleComparator());
			}

			break;
		case AUTHOR: 
			// Compares only the first letter of each item's first author (last-first form),
			// ignoring case, with "#" for items without authors. Collections.sort is stable, so
			// items with the same initial keep their earlier relative order.
			Collections.sort(pdfList, new Comparator<PdfObject>() {
				@Override
				public int compare(PdfObject lhs, PdfObject rhs) {

					ArrayList<NameObject> nameList1 = Helper.convertHolderToNameObjectsArray(lhs.getAuthorsArray());
					ArrayList<NameObject> nameList2 = Helper.convertHolderToNameObjectsArray(rhs.getAuthorsArray());
					String author1 = "#";
					if(nameList1.size() >0) {
						author1 = nameList1.get(0).getLastFirstName().substring(0, 1);
					}
					String author2 = "#";
					if(nameList2.size() >0) {
						author2 = nameList2.get(0).getLastFirstName().substring(0, 1);
					}
					return author1.compareToIgnoreCase(author2);
				}
			});
			break;
		case CATEGORY:
			Collections.sort(pdfList, new CategoryComparator(appState));
			break;
		}

		// The first item is compared against this initial value, so index 0 normally opens a
		// section.
		String lastKey = "98gkmn23ndpodsnwert234dsf23nsdfm,nioulj";
		for(int i = 0; i < pdfList.size(); i++) {
			PdfObject pdf = pdfList.get(i);
			String key = "";
			switch(sort) {
			case ABS_NBR: 
				if(pdf.getAbstractNbr().length()>0) {
					key = pdf.getAbstractNbr().substring(0, 1);
				} else {
					key = "#";
				}
				break;
			case TITLE: 
			{
				if(pdf.getTitle().length()>0) {
					key = pdf.getTitle().substring(0, 1).toUpperCase();
				} else {
					key = "#";
				}
			} break;
			case TIME: {
				// Time keys are either the US format from DateHelper or zero-padded hour and
				// minute, so 9 and 5 give "09.05" and 14 and 30 give "14.30".
				if(sl.isUseUSTimeSettings()) {
					key = DateHelper.convertToUSTimeFormat(pdf.getStartHour(), pdf.getStartMinute());
				} else {
					if(pdf.getStartHour() <= 9) {
						key = "0"+pdf.getStartHour()+".";
					} else {
						key = ""+pdf.getStartHour()+".";
					}

					if(pdf.getStartMinute() <= 9) {
						key += "0" + pdf.getStartMinute();
					} else {
						key += "" + pdf.getStartMinute();
					}
				}
				break;
			}
			case AUTHOR : {
				ArrayList<NameObject> nameList = Helper.convertHolderToNameObjectsArray(pdf.getAuthorsArray());
				if(nameList.size()>0) {
					key = nameList.get(0).getLastFirstName().substring(0, 1).toUpperCase();
				} else {
					key = "#";
				}
				break;
			}
			case CATEGORY: {
				if(pdf.getCategories().size()>0) {
					key = pdf.getCategories().get(0).getName();
				} else {
					key = "#";
				}
				break;
			}
			}
			// A section starts wherever the key differs from the previous item's key. For example,
			// titles "Apple", "Axe", "Bee" give sectionsPos {0:"A", 2:"B"} and sectionsKeysSorted
			// [0, 2].
			if(!key.equals(lastKey)) {
				sectionsPos.put(i, key);
				sectionsKeysSorted.add(i);
			}
			lastKey = key;
		}
		// With no items the pinned header is cleared, because onScroll returns early and would not
		// overwrite it.
		if(pdfList.size()==0) {
			sectionHeader.setText("");
		}
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
		invalidateOptionsMenu();
	}


	/**
	 * Keeps only approved items that pass pdfToFilter for the stored category selection, and makes
	 * the result the new pdfList. Once the adapter exists, it hands over the new list and re-sorts
	 * it with the current order, which also rebuilds the sections.
	 */
	public void filterProgram(ArrayList<PdfObject> list) {
		ArrayList<PdfObject> newList = new ArrayList<PdfObject>();
		HashSet<Integer> filter = appState.getSelectedCategoriesIdNew(appState.getProjectName());
		for(PdfObject pdf: list) {
			if(pdf.isAbstractApproved() && pdfToFilter(filter,pdf) ) {
				newList.add(pdf);
			}
		}
		pdfList = newList;

		if(adapter != null) {
			adapter.setData(pdfList);
			sortProgram(mCurrSort);
		}
	}

	/**
	 * An item passes if it has no categories, or if any one of its category ids is in the filter
	 * set.
	 */
	private boolean pdfToFilter(HashSet<Integer> filter, PdfObject pdf) {
		ArrayList<Category> list = pdf.getCategories();
		if(list.size() == 0) { // Items without a category are always shown
			return true;
		}
		for(int i = 0; i < list.size(); i++) {
			Category cat = list.get(i);
			if(filter.contains(cat.getId())) { 
				return true;
			}
		}
		return false;
	}

	private void searchButtonOnClick(View v) {
		onSearchRequested();
	}

	/**
	 * The view's plain tag holds the item's index in pdfList, and its R.string.selected tag holds
	 * 0 or 1. The method toggles the favourite and flips the tag and the star background to match.
	 */
	public void favoritesOnClick(View v) {
		appState.addOrDeletePdfToFavorites(pdfList.get((Integer) v.getTag()),appState.getProjectName());
		Object tag = v.getTag(R.string.selected);
		if((Integer)tag == 0) {
			v.setTag(R.string.selected,1);
			v.setBackgroundDrawable(appState.getStarSelected());
		} else {
			v.setTag(R.string.selected,0);
			v.setBackgroundDrawable(appState.getStar());
		}
	}

	/**
	 * Serialises the set with ObjectOutputStream to selectedCategories.txt through Global. An
	 * IOException is printed and still gives true; only other exceptions give false.
	 */
	private boolean writeSelectedCategories(HashSet<String> selected) {
		try {
			FileOutputStream fos;
			String fn = "selectedCategories.txt";
			ObjectOutputStream out;
			try {
				fos = appState.getFileOutputStream(fn);
				out = new ObjectOutputStream(fos);
				out.writeObject(selected);
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void cellOnClick(View v) {
		// Here the view's id is used as the index into pdfList, unlike the listener in onCreate,
		// which reads the item from a tag.
		PdfObject pdf = pdfList.get(v.getId());
		appState.removeUpdatedFromSchedule(pdf.getId());
		appState.addEvent(Global.GAClickName.ABSTRACTS, "cellOnClick",pdf.getTitle());
		Intent intent = new Intent(this, AbstractSlideView.class);
		intent.putExtra("pdf", pdf);
		// Only callers outside the ongoing-events list mark the opened view as coming from the
		// abstracts list.
		if(listType != ListType.PROGRAM_ONGOING) {
			intent.putExtra("from_abstract", true);
		}
		startActivity(intent);
	}

	/**
	 * Builds a multi-choice dialog of the categories, ticking those already selected. Each tick or
	 * untick edits mSelected directly, and OK stores it and filters again from the scheme list. OK
	 * with nothing ticked shows a hint and stores nothing.
	 */
	public void showFilterDialog() {
		mSelected = appState.getSelectedCategoriesIdNew(appState.getProjectName());
		// selected and list are parallel to mCategories by index, which is also how the dialog's
		// which argument maps back to a category id.
		boolean[] selected = new boolean[mCategories.size()];
		CharSequence[] list = new CharSequence[mCategories.size()];
		for(int i = 0; i < mCategories.size(); i++) {
			Category cat = mCategories.get(i);
			LogHelper.debug(TAG, "cat, id: " + cat.getId() + ", name: " + cat.getName());
			list[i] = cat.getName();
			if(mSelected.contains(cat.getId())) {
				selected[i] = true;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.filter)

		.setMultiChoiceItems(list, selected, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int which,boolean isChecked) {
				int id = mCategories.get(which).getId();
				if (isChecked) {
					LogHelper.debug(TAG, "add selected: " + mCategories.get(which).getId());
					mSelected.add(id);
				} else if (mSelected.contains(id)) {
					mSelected.remove(id);
				}
			}
		})
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				LogHelper.debug(TAG, "set Selected: " + String.valueOf(mSelected));
				if(mSelected.size()>0) {
					appState.setSelectedCategoriesId(mSelected);
					filterProgram(appState.getSchemeList(appState.getProjectName()));
				} else {
					Toast.makeText(getApplicationContext(),getString(R.string.choose_category_info_choose_at_least_one) , Toast.LENGTH_SHORT).show();
				}
			}
		})
		.setNeutralButton(R.string.mark_all_none,null)
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// User cancelled the dialog
			}
		});

		// One pre-rendered background per category, indexed like mCategories; entries stay null
		// when category colours are off.
		Drawable[] drawables = new Drawable[mCategories.size()];

		if(appState.getSL().isUseCategoryColors()) {
			for(int i = 0; i < mCategories.size(); i++) {
				LayoutInflater inflater = LayoutInflater.from(appState);
				View back = inflater.inflate(R.layout.filter_cell_background, null, false);
				View colorBar = back.findViewById(R.id.filter_cell_left_bar_layout);
				int color = appState.getSL(appState.getProjectName()).getCategoryColor(mCategories.get(i).getId());
				LogHelper.debug(TAG, "onClick, color: " + color);
				colorBar.setBackgroundColor(color);

				// Each background is inflated, measured to exactly screen width by 75dp, laid out,
				// and captured from its drawing cache as a bitmap, since it is never attached to a
				// window.
				int width = appState.getScreenPixelsX();
				int height = appState.getDip(75);

				back.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				back.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
				back.layout(0, 0, width, height);
				back.setDrawingCacheEnabled(true);
				back.buildDrawingCache();
				Bitmap bitmap = back.getDrawingCache();
				BitmapDrawable background = new BitmapDrawable(getResources(),bitmap);
				drawables[i] = (Drawable) background;
			}
		}
		final AlertDialog dia = builder.create();
		dia.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				// The dialog's ListView exists only once the dialog is shown, which is why the
				// colouring and the neutral button are wired up here.
				final ListView list = ((AlertDialog)dialog).getListView();
				if(appState.getSL().isUseCategoryColors()) {
					list.setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
						}
						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							// Only visible rows have child views; child index equals list position
							// minus the first visible position, so position 7 with position 5
							// first is child 2.
							for(int i = 0; i < list.getCount(); i++) {
								if ( i < list.getFirstVisiblePosition() || i >= list.getCount() ) // Is the current item visible in the listview?
									continue; // Only change color of visible cell views
								int wantedPosition = i - list.getFirstVisiblePosition(); // Get the position of the current visible cell
								View cell = list.getChildAt(wantedPosition); // Get the desired listview cellview
								if (cell != null) 
									if (Helper.getSDKVersion() <= 15)
										cell.setBackgroundDrawable(drawables[i]);
									else
										cell.setBackground(drawables[i]);
							}
						}
					});
				}
				Button b = dia.getButton(AlertDialog.BUTTON_NEUTRAL);
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogHelper.debug(TAG, "Button neutral: " + list.getCount());
						// If any row is ticked, the button clears every row; if none is ticked, it
						// ticks them all. mSelected and the row checks are updated to match.
						boolean uncheck = false;
						for(int i = 0; i < selected.length; i++) {
							if(selected[i] == true) {
								uncheck = true;
								break;
							}
						}
						for(int i = 0; i < list.getCount(); i++) {
							selected[i] = !uncheck;
							list.setItemChecked(i, !uncheck);
							int id = mCategories.get(i).getId();
							if (!uncheck) {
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
	 * Row adapter over mList. The superclass is given no items, so getCount and getView read mList
	 * instead. As an inner class it reads the activity's settings, sort and section maps directly.
	 */
	public class AbstractsTableAdapter extends ArrayAdapter<HomeButton> {
		private ArrayList<PdfObject> mList;

		private View.OnClickListener mCellOnClick;
		private View.OnClickListener mStarOnClick;
		private LayoutInflater mInflater;

		public AbstractsTableAdapter(Context context, int resource, ArrayList<PdfObject> list, View.OnClickListener cellOnClick, View.OnClickListener starOnClick) {	
			super(context, resource);
			mList = list;
			mCellOnClick = cellOnClick;
			mStarOnClick = starOnClick;
			mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
			// Assigns the enclosing activity's appState field, not a field of the adapter.
			appState = ((Global)context.getApplicationContext());
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int sdk = android.os.Build.VERSION.SDK_INT;
			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.program_cell, parent,false);
				holder = new ViewHolder();

				holder.title = (TextView) convertView.findViewById(R.id.program_cell_title);
				holder.subTitle = (TextView) convertView.findViewById(R.id.program_cell_sub_title);
				holder.header = (TextView) convertView.findViewById(R.id.program_cell_header_text);
				holder.headerHolder = (RelativeLayout) convertView.findViewById(R.id.program_cell_header_holder);
				holder.star = (ImageView) convertView.findViewById(R.id.program_cell_star);
				holder.disclosure = (ImageView) convertView.findViewById(R.id.program_cell_disclosure_arrow);
				holder.colorLayout = (RelativeLayout) convertView.findViewById(R.id.program_cell_category_color);

				holder.headerHolder.setBackgroundColor(sl.colorTableHeaderBack);
				holder.header.setBackgroundColor(sl.colorTableHeaderBack);
				holder.header.setTextColor(sl.colorTableHeaderFront);


				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			PdfObject pdf = mList.get(position);
			if(sl.isUseAbstractNumbers()) {
				// With abstract numbers on, the title gets the number prefixed when one exists, as
				// in "12 - Title".
				holder.title.setText((pdf.getAbstractNbr().length()>0 ? pdf.getAbstractNbr() + " - ": "") + pdf.getTitle());
			} else {
				holder.title.setText(pdf.getTitle());
			}


			// An author string of "#" means no author; the subtitle is hidden and the title gets
			// 10dp top and 20dp bottom padding instead.
			if(pdf.getAuthorFirstLast().equals("#")) {

				holder.subTitle.setText("");
				holder.subTitle.setVisibility(View.GONE);

				holder.title.setPadding(0, appState.getDip(10), 0, appState.getDip(20));
			} else {
				if(listType != ListType.PROGRAM_ONGOING) {

					holder.subTitle.setText(pdf.getAuthorFirstLastCity());
				} else {

					holder.subTitle.setText(pdf.getAuthorFirstLastCity() +"\n" +pdf.getTime());
				}
				holder.subTitle.setVisibility(View.VISIBLE);

				holder.title.setPadding(0, 0, 0, 0);
			}

			if(appState.pdfIsInFavorites(pdf)){
				holder.star.setImageDrawable(appState.getStarSelected());
			} else {
				holder.star.setImageDrawable(appState.getStar());
			}
			holder.disclosure.setVisibility(View.VISIBLE);
			if(sl.isUseCategoryColors()) {

				holder.colorLayout.setVisibility(View.VISIBLE);
				LogHelper.debug(TAG, "isUseCategoryColors: " + true);
				// In highlight mode, a row whose categories include a selected one shows that
				// category's colour fully opaque. Otherwise it falls back to its first category's
				// colour at 20% alpha, or is transparent when that colour is 0. View.setAlpha
				// needs Honeycomb or later, hence the SDK checks.
				if(appState.getSL(appState.getProjectName()).isUseFilterAsHighlight()) {

					int color = appState.getSL(appState.getProjectName()).getCategoryColor(pdf.getCategoryFirstIdWithSelected(mSelected));
					if(color == 0) {

						color = appState.getSL(appState.getProjectName()).getCategoryColor(pdf.getCategoryFirstId());
						if(color != 0) {
							holder.colorLayout.setBackgroundColor(color);

							if(sdk >= android.os.Build.VERSION_CODES.HONEYCOMB) {
								holder.colorLayout.setAlpha(0.2f);
							} 
						} else {
							if(sdk >= android.os.Build.VERSION_CODES.HONEYCOMB) {
								holder.colorLayout.setAlpha(0.0f);
							}
						}
					} else {
						holder.colorLayout.setBackgroundColor(color);
						if(sdk >= android.os.Build.VERSION_CODES.HONEYCOMB) {
							holder.colorLayout.setAlpha(1.0f);
						}
					}

				} else {

					// Outside highlight mode the colour comes from the first selected category and
					// is always drawn at 80% alpha.
					int color = appState.getSL(appState.getProjectName()).getCategoryColor(pdf.getCategoryFirstIdWithSelected(mSelected));
					LogHelper.debug(TAG, "Color: "+ color);
					holder.colorLayout.setBackgroundColor(color);
					if(sdk >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						holder.colorLayout.setAlpha(0.8f);
					}
				}
			} else {
				holder.colorLayout.setVisibility(View.GONE);
			}



			// Inline headers appear only at section starts after position 0, because the pinned
			// header above the list already labels the first section; abstract-number order has
			// none.
			if(position>0 && sectionsPos.keySet().contains(position) && mCurrSort != Sort.ABS_NBR) {
				holder.headerHolder.setVisibility(View.VISIBLE);
				holder.header.setText(sectionsPos.get(position));
			} else {
				holder.headerHolder.setVisibility(View.GONE);
			}

			holder.star.setOnClickListener(mStarOnClick);
			// Both the star and the row carry the PdfObject under this tag key, and the click
			// listeners from onCreate read it back from there.
			holder.star.setTag(R.id.program_cell_title,pdf);

			convertView.setOnClickListener(mCellOnClick);
			convertView.setTag(R.id.program_cell_title,pdf);
			return convertView;
		}
		@Override
		public int getCount() {
			return mList.size();
		}

		/**
		 * Caches a row's child views so findViewById runs only when a row is inflated.
		 */
		class ViewHolder {
			TextView title;
			TextView subTitle;
			TextView header;
			RelativeLayout headerHolder;
			RelativeLayout colorLayout;
			ImageView disclosure;
			ImageView star;
		}
		/**
		 * Swaps in a new list without notifying; filterProgram calls sortProgram right after, and
		 * that call refreshes the view.
		 */
		public void setData(ArrayList<PdfObject> filterList) {
			mList = filterList;
		}

	}
}
