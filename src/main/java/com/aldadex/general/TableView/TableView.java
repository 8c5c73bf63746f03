/*
 * Shows a conference list (schedule, abstracts, authors, exhibitors or their favorites) built from
 * the project's scheme list held by the Global application object. onCreate picks the list type
 * from the launching intent or, when none is given, treats the launch as a search and filters by
 * the query string. sortListWithKey sorts pdfList, creates the TableAdapter on its first call and
 * pushes the data to it, so it must run before setSelectedCategories or onResume touch the
 * adapter. onScroll keeps the section header in step with the first visible row according to
 * currentSort.
 */
package com.aldadex.general.TableView;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.Comparators.AuthorComparator;
import com.aldadex.general.Comparators.AuthorSchemeComparator;
import com.aldadex.general.Comparators.CategoryComparator;
import com.aldadex.general.Comparators.InstitutionComparator;
import com.aldadex.general.Comparators.RoomComparator;
import com.aldadex.general.Comparators.TimeComparator;
import com.aldadex.general.Comparators.TitleComparator;
import com.aldadex.general.Comparators.TypeComparator;
import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.enums.Sort;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.objects.Category;
import com.aldadex.general.objects.NameHolder;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

public class TableView extends SlidingMenuActivity implements AbsListView.OnScrollListener, Filterable {
	
	protected ListView listView;
	protected ArrayList<PdfObject> pdfList;
	protected HashSet<Integer> filtersSelected;
	protected ArrayList<String> filterCategories;
	protected ListType listType;
	protected Sort currentSort;
	private Global appState;
	private CustomFastScrollView cfsv;
	/**
	 * Toggled by jiggleWidth so successive calls alternate between shrinking and growing the list
	 * by one pixel.
	 */
	private boolean FLAG_THUMB_PLUS = true;
	/**
	 * Day index matched against getSchemeDetail; it is not updated by changedDataForSchedule, so
	 * setSelectedCategories filters on whatever value it holds.
	 */
	protected int currentDay = 0;
	private TextView sectionHeader;
	private TextView titleTextView;
	/**
	 * Set back to true at the end of every onResume, so clearing it skips the splash check for the
	 * next resume only.
	 */
	protected boolean shouldShowSplash;
	
	protected boolean isSearching = false;
	private String searchStr;
	
	protected TableAdapter adapter;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shouldShowSplash = true;
		Bundle receiveBundle = this.getIntent().getExtras();
		listType = (ListType) receiveBundle.get("listType");
		
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		// title
		String title = receiveBundle.getString("title");
		if (title != null) {
			setActionBarTitle(title);
		} else if (listType == ListType.ABSTRACTS) {
			setActionBarTitle(getString(R.string.abstract_home_text));
		} else if (listType == ListType.SCHEDULE) {
			setActionBarTitle(getString(R.string.schedule_home_text));
		} else if (listType == ListType.EXHIBITORS) {
			setActionBarTitle(getString(R.string.exhibitors));
		} else if (listType == ListType.AUTHORS) {
			setActionBarTitle(getString(R.string.authors_home_text));
		}
		
		appState = (Global) getApplicationContext();

		// disclosure indicator
		int color = appState.getResources().getColor(R.color.disclosure);
		LightingColorFilter lc = new LightingColorFilter(0,color);
		@SuppressWarnings("deprecation")
		Drawable disclosure = appState.getResources().getDrawable(R.drawable.disclosure_indicator);
		disclosure.setColorFilter(lc);

		int daySearch = 0;
		// A null list type marks a search launch; the type then comes from the search app data
		// (put there by onSearchRequested), the plain extras, or the last search type stored in
		// Global.
		if (listType == null){
			Bundle appData = this.getIntent().getBundleExtra(SearchManager.APP_DATA);

			if (appData == null)
				appData = receiveBundle;

			if (appData != null && appData.containsKey("listType"))
				listType = (ListType) appData.getSerializable("listType");
			else
				listType = appState.getSearchType();

			isSearching = true;

			if (listType == ListType.SCHEDULE) {
				// Schedule searches also read a day from the app data, but the search branch below
				// matches text only and ignores the day.
				daySearch = appData.getInt("daySearch");
			}

			Intent intent = getIntent();
	        if (Intent.ACTION_SEARCH.equals(intent.getAction())) 
	            searchStr = intent.getStringExtra(SearchManager.QUERY);

			// Falls back to a query stored in the bundle when the intent is not an ACTION_SEARCH.
			if (searchStr == null)
				searchStr = appData.getString("searchString");
		} 
		
		if (listType == ListType.SCHEDULE || listType == ListType.SCHEDULE_FAVORITES)
			setContentView(R.layout.schedule_main);
		else if (listType == ListType.ABSTRACTS || listType == ListType.ABSTRACTS_FAVORITES)
			setContentView(R.layout.abstracts_main);
		else if (listType == ListType.AUTHORS || listType == ListType.AUTHORS_FAVORITES)
			setContentView(R.layout.authors_list);
		else if (listType == ListType.EXHIBITORS || listType == ListType.EXHIBITORS_FAVORITES)
			setContentView(R.layout.exhibitors_list);
		else
			setContentView(R.layout.map_search_list);
	
		cfsv= (CustomFastScrollView) findViewById(R.id.fast_scroll_view); 
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		sectionHeader = (TextView) findViewById(R.id.section_header);
	
	
		if (listType == ListType.SCHEDULE || listType == ListType.ABSTRACTS || listType == ListType.AUTHORS) {
			sectionHeader.setText("");
		}

		
		// Collects each distinct non-empty category name once, in first-seen order, using the set
		// for duplicate checks and the list for ordering.
		if (appState.getSL(appState.getProjectName()).isUseFilter()) {
			HashSet<String> set = new HashSet<String>();
			filtersSelected = appState.getSelectedCategoriesIdNew(appState.getProjectName());
			filterCategories = new ArrayList<String>();

			for (PdfObject pdf : appState.getSchemeList(appState.getProjectName())) {
				for (Category cat : pdf.getCategories()) {
					if (cat.getName().length() != 0)
						if (!set.contains(cat.getName())) {
							set.add(cat.getName());
							filterCategories.add(cat.getName());
						}
				}
			}
		}
		
		currentSort = Sort.AUTHOR;
		
		ArrayList<PdfObject> tempList = appState.getSchemeList(appState.getProjectName());
		
		pdfList = new ArrayList<PdfObject>();
		
		if (listType == ListType.AUTHORS || listType == ListType.AUTHORS_FAVORITES) {
			// Keyed by the "last, first" form of the name, so people appearing on several entries
			// collapse into one row and the last one seen wins.
			HashMap<String, PdfObject> map = new HashMap<String, PdfObject>();
			switch(listType) {
			case AUTHORS:
				ArrayList<NameObject> nl = new ArrayList<NameObject>();
				for (PdfObject pdf : tempList) {
					for (NameObject no : pdf.getNameObjects()) {
						// Names with both parts empty are skipped.
						if (no.getFirstName().length() != 0 || no.getLastName().length() != 0)
							nl.add(no);
					}
				}
				for (NameObject no : nl) {
					PdfObject pdf = new PdfObject();
					NameHolder nh = new NameHolder(no.getId(), no.getShowInCell(), no.isGuestSpeaker(), no.isFavorited());
					pdf.addAuthorToAuthorArray(nh);
					map.put(pdf.getAuthorLastFirst(), pdf);
				}
			
				for (String author : map.keySet()) {
					PdfObject p = map.get(author);
					
					if (isSearching) {			
						if (p.getAuthorFirstLast().toLowerCase().contains(searchStr.toLowerCase()))
							pdfList.add(p);
					} else {
						// Outside a search, the entry whose display name is "#" is left out.
						if (!p.getAuthorFirstLast().equals("#"))
							pdfList.add(p);
					}
				}
				break;
			case AUTHORS_FAVORITES:
				Object[] list = appState.getAuthorFavoritesList().toArray();
				
				for (int i = 0; i < list.length; i++) {
					PdfObject pdf = (PdfObject) list[i];
					pdfList.add(pdf);
				}
				break;
			default:			
				break;
			}
			
		} else if (listType == ListType.ABSTRACTS_FAVORITES) {
			Object[] list = appState.getFavoritesList().toArray();
			
			for (int i = 0; i < list.length; i++) {
				PdfObject pdf = (PdfObject) list[i];
				// Favorites views keep only approved abstracts, or for the schedule and exhibitors
				// only entries with scheme detail 0.
				if (pdf.isAbstractApproved())
					pdfList.add(pdf);
			}
		} else if (listType == ListType.SCHEDULE_FAVORITES) {
			Object[] list = appState.getFavoritesList().toArray();
			
			for (int i = 0; i < list.length; i++) {
				PdfObject pdf = (PdfObject) list[i];
				if (pdf.getSchemeDetail() == 0)
					pdfList.add(pdf);
			}
		} else if (listType == ListType.EXHIBITORS_FAVORITES) {
			Object[] list = appState.getExhibitorFavoritesList().toArray();
			
			for (int i = 0; i < list.length; i++) {
				PdfObject pdf = (PdfObject) list[i];
				if (pdf.getSchemeDetail() == 0)
					pdfList.add(pdf);
			}
		} else {
			for (PdfObject pdf : tempList) {
				switch (listType) {
				case SCHEDULE:

					if (isSearching) {			
						if (pdf.getTitle().toLowerCase().contains(searchStr.toLowerCase()) || pdf.getAuthorLastFirst().toLowerCase().contains(searchStr.toLowerCase()) || pdf.getModerator().toLowerCase().contains(searchStr.toLowerCase()) || pdf.getRoomName().toLowerCase().contains(searchStr.toLowerCase()) || pdf.getCategoriesLongText().toLowerCase().contains(searchStr.toLowerCase()) || pdf.getType().toLowerCase().contains(searchStr.toLowerCase()))
							pdfList.add(pdf);

					} else if (pdf.getSchemeDetail() == daySearch && pdf.isSchemeApproved()) {
						// When filtering is on and not used as highlight, an entry is kept as soon
						// as any of its categories is selected; in highlight mode every entry for
						// the day is kept.
						if (appState.getSL(appState.getProjectName()).isUseFilter() && !appState.getSL(appState.getProjectName()).isUseFilterAsHighlight()) {
							for (Category cat : pdf.getCategories()) {
								if (filtersSelected.contains(cat.getId())) {
									pdfList.add(pdf);
									break;
								}
							}
						} else
							pdfList.add(pdf);
					}
					break;
				case ABSTRACTS:
					if (pdf.isAbstractApproved()) {
						if (isSearching) {			
							if (pdf.getTitle().toLowerCase().contains(searchStr.toLowerCase()) || pdf.getAuthorLastFirst().toLowerCase().contains(searchStr.toLowerCase()))
								pdfList.add(pdf);
						} else {
							if (appState.getSL(appState.getProjectName()).isUseFilter()) {
								for (Category cat : pdf.getCategories()) {
									if (filtersSelected.contains(cat.getId())) {
										pdfList.add(pdf);
										break;
									}
								}
							} else {
								pdfList.add(pdf);
							}
						}
					}
					break;
				case EXHIBITORS:
					if (isSearching) {			
						// get first item name object of each pdf object
						ArrayList<NameObject> list = Helper.convertHolderToNameObjectsArray(pdf.getAuthorsArray());
						// Only the first name object of each exhibitor is matched, together with
						// its category text and room name.
						if (list.get(0).getFirstLastCity().toLowerCase().contains(searchStr.toLowerCase())  || pdf.getCategoriesLongText().toLowerCase().contains(searchStr.toLowerCase()) || pdf.getRoomName().toLowerCase().contains(searchStr.toLowerCase())) {
							pdfList.add(pdf);
						}
					} else {
						pdfList.add(pdf);
					}
					break;
                default:
					pdfList.add(pdf);
					break;
				}
			}
		}

		// The header text always starts with a space; onScroll follows the same pattern.
		sectionHeader.setText(" "+sectionHeader.getText());
		
		if (isSearching) {
			setActionBarTitle(searchStr);
			// An empty search result replaces the header with the no-match message.
			if (pdfList.size() == 0)
				sectionHeader.setText(" "+getResources().getString(R.string.search_no_match));
		}
	
		listView=(ListView) findViewById(R.id.slide_abstract_list);
		// A fully transparent cache hint lets the row background show through while scrolling.
		listView.setCacheColorHint(0x00000000);
		listView.setOnScrollListener(TableView.this); 
	}

	/**
	 * Rebuilds pdfList for the new category selection and re-sorts it; adapter must already exist,
	 * which sortListWithKey guarantees after its first call.
	 */
	public void setSelectedCategories(HashSet<Integer> filterSelected) {
		this.filtersSelected = filterSelected;
		adapter.setSelectedCategories(filterSelected);

		Global appState = (Global) getApplicationContext();
		ArrayList<PdfObject> tempList = appState.getSchemeList(appState.getProjectName());
		
		this.pdfList = new ArrayList<PdfObject>();
		// In filter mode only SCHEDULE (for currentDay) and ABSTRACTS are refilled by selected
		// category; any other list type ends up empty.
		if (!appState.getSL(appState.getProjectName()).isUseFilterAsHighlight()) {

			if (listType == ListType.SCHEDULE) {
				outer:
					for (int i = 0; i < tempList.size(); i++) {
						PdfObject pdf = tempList.get(i);
						if (pdf.getSchemeDetail() == currentDay && pdf.isSchemeApproved()) {
							for (Category cat : pdf.getCategories()) {
								if (filtersSelected.contains(cat.getId())) {
									pdfList.add(pdf);
									// The labelled continue moves to the next entry after the
									// first matching category, so an entry is never added twice.
									continue outer;
								}
							}
						}
					}
			} else if (listType == ListType.ABSTRACTS) {
				outer:
					for (int i = 0; i < tempList.size(); i++) {
						PdfObject pdf = tempList.get(i);
						if (pdf.isAbstractApproved()) {
							for (Category cat : pdf.getCategories()) {
								if (filtersSelected.contains(cat.getId())) {
									pdfList.add(pdf);
									continue outer;
								}
							}
						}
					}
			}
		} else {
			// In highlight mode every approved entry is kept and the adapter marks matches; any
			// type other than ABSTRACTS uses the schedule day rule.
			for (int i = 0; i < tempList.size(); i++) {
				PdfObject pdf = tempList.get(i);
				if (listType == ListType.ABSTRACTS ? pdf.isAbstractApproved() : (pdf.getSchemeDetail() == currentDay && pdf.isSchemeApproved())) {
					pdfList.add(pdf);
				}
			}
		}
  
		// Passing null for the view is fine because sortListWithKey does not read it.
		this.sortListWithKey(currentSort, null);
		adapter.setData(pdfList);
		adapter.notifyDataSetChanged();

	}

	
	@Override
	public void onPause() {
		super.onPause();
		Global appState = (Global) this.getApplicationContext();
		// The pause time is what onResume compares against the splash interval.
		appState.setLatestPause(System.currentTimeMillis());
	}
	
    @Override
    public void onResume() {
        super.onResume();

        adapter.notifyDataSetChanged();

        Global appState = (Global) this.getApplicationContext();
        // The splash screen (or, when splash is disabled, a background thread) starts only if the
        // app was paused longer than the configured splash time.
        if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime() && shouldShowSplash) {
        	if (appState.getSL(appState.getProjectName()).isUseSplash()) {
                Intent intent = new Intent(this, SplashScreen.class);
                intent.putExtra("", "");
                startActivity(intent);
        	} else {
        		BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
				t.start();
        	}
        }
		shouldShowSplash = true;
    }
	
	/**
	 * Returns whichever of the two codes comes first in the order L, M, A; for example "A" and "M"
	 * give indexes 2 and 1, so "M" is returned.
	 */
	private String getTypeFromPriority(String lhs, String rhs) {
		ArrayList<String> types = new ArrayList<String>();
		types.add("L");
		types.add("M");
		types.add("A");
		
		int indexLHS = types.indexOf(lhs);
		int indexRHS = types.indexOf(rhs);
		
		int ret = Math.min(indexLHS, indexRHS);
		
		return types.get(ret);
	}
	
	/**
	 * Records the key so onScroll and later re-sorts use it, then sorts pdfList in place with the
	 * matching comparator.
	 */
	protected void sortListWithKey(Sort key, View v) {
		currentSort = key;
		
		Comparator<Object> c = null;
		 
		switch (currentSort) {
		case AUTHOR:
			c = new AuthorComparator();
			break;
		case AUTHOR_SCHEME:
			c = new AuthorSchemeComparator();
			break;
		case TITLE:
			c = new TitleComparator();
			break;
		case CATEGORY:
			c = new CategoryComparator(appState);
			break;
		case INSTITUTION:
			c = new InstitutionComparator();
			break;
		case ROOM:
			c = new RoomComparator();
			break;
		case TIME:
			c = new TimeComparator();
			break;
		case TYPE:
		// Both type sorts share one comparator, while onScroll reads the abstract type for TYPE
		// and the author type for AUTHOR_TYPE.
		case AUTHOR_TYPE:
			c = new TypeComparator();
			break;
		default:
			break;
		}
		
		Collections.sort(pdfList, c);

		// The adapter is created lazily on the first sort and bound to listView, which onCreate
		// must already have looked up.
		if (adapter == null) {
			adapter = new TableAdapter(this, R.layout.custom_row_view, R.id.title, pdfList, key, listType);
			listView.setAdapter(adapter);
		}

		adapter.setData(pdfList);
		adapter.setSelectedCategories(filtersSelected);
		adapter.notifyDataSetChanged();

		// Section list and fast-scroll view are refreshed after the data change so the index
		// matches the new order.
		adapter.updateSectionList(key);
		cfsv.listItemsChanged();  
		// Posting the selection reset runs it after the list has laid out the new data, scrolling
		// back to the top.
		listView.post(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(0);
			}
		});
	}
	

	/**
	 * Changes the list width by one pixel, alternating direction, to force a relayout; two calls
	 * restore the original width, and nothing happens before the list has a width.
	 */
	protected void jiggleWidth() {
		if (listView.getWidth() > 0) {
			int newWidth;
			if (FLAG_THUMB_PLUS)
				newWidth = listView.getWidth() - 1;
			else
				newWidth = listView.getWidth() + 1; 

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.width = newWidth;
			listView.setLayoutParams(params);

			FLAG_THUMB_PLUS = !FLAG_THUMB_PLUS;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The fast-scroll view gets every scroll event first, even when the list is empty.
		if(cfsv != null)
			cfsv.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);

		if (pdfList.size() == 0)
			return;
		if (pdfList == null)
			return;

		String s = "";
		switch (currentSort) {
		case AUTHOR:
			// The raw header text is the field the list is sorted by, taken from the first visible
			// row.
			s = pdfList.get(firstVisibleItem).getAuthorLastFirst();
			break;
		case AUTHOR_SCHEME:
			s = pdfList.get(firstVisibleItem).getPeopleToShowInCellLastFirst();
			break;
		case TITLE:
			s = pdfList.get(firstVisibleItem).getTitle();
			break;
		case CATEGORY:
			s = pdfList.get(firstVisibleItem).getCategoriesLongText();
			break;
		case INSTITUTION:
			s = pdfList.get(firstVisibleItem).getInstitution();
			break;
		case ROOM:
			s = pdfList.get(firstVisibleItem).getRoomName();
			break;
		case TIME:
			s = pdfList.get(firstVisibleItem).getTime();
			break;
		case TYPE:
			s = pdfList.get(firstVisibleItem).getAbstractType();
			break;
		case AUTHOR_TYPE:
			s = pdfList.get(firstVisibleItem).getAuthorType();
			break;
		default:
			break;
		}

		if (s.length() > 0) {
		switch (currentSort) {
		case TITLE:
			// Titles are indexed by their first character; a digit becomes "#", so "3D imaging"
			// shows "#".
			s = s.substring(0, 1).toUpperCase();
			try {
				Integer.parseInt(s);
				s = "#";
			} catch (NumberFormatException e) {
				// is not an int, do nothing
			}
			break;
		case CATEGORY:
			// fall through
		case AUTHOR_TYPE:
			// fall through
		case TYPE:
			break;
		case ROOM:
			if (listType == ListType.ABSTRACTS || listType == ListType.ABSTRACTS_FAVORITES) {
				// For abstracts, colons are removed from room names, e.g. "Hall: A" becomes "Hall
				// A".
				s = s.replace(":", "");
			}
			break;
		case TIME:
			// Time ranges keep only the start, so "09:00-10:00" shows "09:00"; a time without a
			// dash is kept whole.
			int end = s.indexOf("-");
			if (end >= 0)
				s = s.substring(0, end);
			break;
		default:
			// Author, author-scheme and institution sorts show only the uppercased first letter.
			s = s.substring(0, 1).toUpperCase();
			break;
		}}
		sectionHeader.setText(" "+s);


	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(cfsv != null)
			cfsv.onScrollStateChanged(view,scrollState);
	}
	
	
	
	/**
	 * Rebuilds pdfList for one day but neither sorts it nor updates the adapter, so a
	 * sortListWithKey call has to follow to show the result.
	 */
	protected void changedDataForSchedule(int day) {
		sectionHeader.setText("");

		if (listType == ListType.SCHEDULE) {
			Global appState = ((Global) getApplicationContext());
			ArrayList<PdfObject> tempList = appState.getSchemeList(appState.getProjectName());
	
			
			pdfList = new ArrayList<PdfObject>();
			for (PdfObject pdf : tempList) {
				if (pdf.getSchemeDetail() == day && pdf.isSchemeApproved()) {
					if (appState.getSL(appState.getProjectName()).isUseFilter()) {
						for (Category cat : pdf.getCategories()) {
							// With filtering on, entries whose short type starts with "B-" are
							// never added, and only the first category of each remaining entry is
							// tested before the loop breaks.
							if (!pdf.getTypeShort().startsWith("B-")) {
								if (appState.getSL(appState.getProjectName()).isUseFilterAsHighlight()) {
									pdfList.add(pdf);
								} else if (filtersSelected.contains(cat.getId())) {
									pdfList.add(pdf);
								}
								break;
							}
						}
					} else {
						pdfList.add(pdf);
					}
				}
			}
		} else if (listType == ListType.SCHEDULE_FAVORITES) {
			Global appState = (Global) getApplicationContext();
			
			ArrayList<PdfObject> favoritesList = appState.getFavoritesList();
			
			pdfList = new ArrayList<PdfObject>();
			for (PdfObject pdf : favoritesList) {
				// Schedule favorites are filtered by day only, without the approval or category
				// checks.
				if (pdf.getSchemeDetail() == day) {
					pdfList.add(pdf);
				}
			}
		}
	}
	
	@Override
	public boolean onSearchRequested() {
		// The list type travels in the search app data so that the results activity, started with
		// no list type of its own, can recover it in onCreate.
		Bundle appData = new Bundle();
		appData.putSerializable("listType", listType);
		// Starts the search with no initial query, without selecting text, and as a local rather
		// than global search.
		startSearch(null, false, appData, false);
		return true;
	}

	@Override
	public Filter getFilter() {
		return null;
	}

}
