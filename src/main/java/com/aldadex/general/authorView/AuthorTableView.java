/*
 * Shows a single-column list or staggered grid of people (authors, favourites, attenders or
 * scanned contacts), built from the intent extras and the shared Global application state, and
 * optionally narrowed by a search query. onCreate picks the list type, filename, title and flags,
 * fills nameList, and sets up the column count and the letter section header. sortListWithKey
 * sorts nameList by first or last name, creates and binds the adapter on its first call, and then
 * scrolls back to the top. onScroll writes the top visible item's initial, or a star for
 * favourites, into the header when only one column is shown. startActivity and onSearchRequested
 * both pass the current list type, filename and title along, so a search launch rebuilds the same
 * kind of list filtered by the query.
 */
package com.aldadex.general.authorView;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.Comparators.NameObjectFirstComparator;
import com.aldadex.general.Comparators.NameObjectLastComparator;
import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.enums.AuthorSort;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.etsy.android.grid.StaggeredGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Scroll callbacks drive the section header letter; the Filterable contract is met only through
 * getFilter.
 */
public class AuthorTableView extends SlidingMenuActivity implements AbsListView.OnScrollListener, Filterable {

	public static final String TAG = "AuthorTableView";
	private boolean FLAG_THUMB_PLUS = true;
	/**
	 * Intent extra keys read in onCreate; startActivity also forwards GUEST_SPEAKERS on search
	 * intents so that search results keep the guest-speaker restriction.
	 */
	public static final String GUEST_SPEAKERS = "guest_speakers";
	public static final String USE_ONLY_LIST = "use_only_list";
	public static final String JUST_AUTH_AND_MOD = "just_authors_and_moderators";
    
	protected TextView titleTextView;
    protected Global appState;

    // Grid view objects ######################################################
    protected ArrayList<NameObject> nameList;
    /**
     * Built only inside sortListWithKey, on its first call, and reused by every later sort.
     */
    protected AuthorTableAdapter adapter;
    protected StaggeredGridView gridView;
    /**
     * Starts as FIRST in onCreate and is replaced by sortListWithKey; onScroll uses it to choose
     * which name supplies the header letter.
     */
    protected AuthorSort currentSort;
    protected ListType listType;
    protected boolean mIsGuestSpeakers;
    protected boolean mIsJustAuthAndMod;
    // ##########################################################################

    // Header vars ############################################################
    protected TextView sectionHeader;
    protected RelativeLayout sectionHeaderLayout;
    protected LinearLayout sectionHeaderDivider;
    // ##########################################################################
    
    protected int currentDay = 0;
    
    protected String title;
    protected String filename;
    
    protected boolean shouldShowSplash;

    /**
     * A value of 1 means list mode, which is also the only mode where the section header is shown
     * and onScroll updates it; larger values mean a grid whose landscape layout gets one extra
     * column.
     */
    protected int mColumns;
    protected Button sortButton;

    protected ArrayList<String> filterCategories;
    protected HashSet<String> filtersSelected;

    /**
     * Forces a single column whenever it is true; onCreate sets it from the extra or from the
     * clinic/RK design settings.
     */
    protected boolean useOnlyList;

    // Search Vars ############################################################
    private String searchStr; // The search query
    /**
     * Set only when the launching intent carries the "search" extra, which startActivity adds to
     * ACTION_SEARCH intents.
     */
    protected boolean isSearching = false;
    // ##########################################################################
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onResume sets this back to true after every check, so the splash or background refresh
        // stays eligible on each return.
        shouldShowSplash = true;
        
        // Create the grid view and get all necessary objects
 		Bundle receiveBundle = getIntent().getExtras();
 		// In search mode this value can be replaced by the list type stored in the search app
 		// data, or by Global's search type.
 		this.listType = (ListType) receiveBundle.get("listType");
        this.filename = receiveBundle.getString("Object");
        this.appState = (Global) this.getApplicationContext();

        SettingsList sl = appState.getSL(appState.getProjectName());
        
        LogHelper.debug(TAG, "Tablet size: " + appState.tabletSize());

        // Picks the starting column count: 1 for the list default, otherwise the resource portrait
        // count. Saved state, the preference and useOnlyList can still change it further down.
        if(sl.isUseListViewAsDefault()) {
        	mColumns = 1;
        } else {
        	this.mColumns = getResources().getInteger(R.integer.cols_portrait);
        }
        
        mIsGuestSpeakers = receiveBundle.getBoolean(GUEST_SPEAKERS, false);
        mIsJustAuthAndMod = receiveBundle.getBoolean(JUST_AUTH_AND_MOD, false);

        LogHelper.debug(TAG, "Filename: " +filename);
	        
        ActionBar actionBar = getSupportActionBar();
        
	        actionBar.setDisplayHomeAsUpEnabled(true);
	        ActionBarHelper.setup(actionBar, this);
        
        
		this.useOnlyList = receiveBundle.getBoolean(USE_ONLY_LIST, false);

		// An explicit true extra is kept; otherwise clinic projects and the RK design also force
		// list mode.
		if(!this.useOnlyList) {
			this.useOnlyList = sl.isClinic() || sl.isUseRKDesign();

		}

		LogHelper.debug(TAG, "useOnlyList: " + useOnlyList);
        
        int color1 = this.appState.getResources().getColor(R.color.disclosure); 
        LightingColorFilter lc = new LightingColorFilter(0x000000, color1);
        Drawable disclosure = this.appState.getResources().getDrawable(R.drawable.disclosure_indicator);
        disclosure.setColorFilter(lc); 
	
		// Get Title
		title = receiveBundle.getString("title");

		// Is Searching??
        if (receiveBundle.containsKey("search")) {

        	// Search object
        	Bundle appData = getIntent().getBundleExtra(SearchManager.APP_DATA);

        	// onSearchRequested stores listType, Object and title in this app-data bundle, so a
        	// search started from this screen restores the same list type and title.
        	if(appData != null && appData.containsKey("listType")) {
        		listType = (ListType) appData.getSerializable("listType");
        		title = appData.getString("title");
        	} else {
        		// Get global search type
        		Global appState = (Global) getApplicationContext();
        		listType = appState.getSearchType();
        	}
        	
			isSearching = true;
			
            Intent intent = getIntent();
            // The query and filename come from the search intent itself; startActivity put the
            // filename under "Object".
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
        		searchStr = intent.getStringExtra(SearchManager.QUERY);
        		filename = intent.getStringExtra("Object");
            }
        }     
        
        LogHelper.debug(TAG, "listType: " +listType+", isSearching: " + isSearching);
        
        setContentView(R.layout.authors_list);

        Helper.setBackgroundColorToView(findViewById(R.id.main_background));
        
        // Get some objects
        titleTextView = (TextView) this.findViewById(R.id.titleTextView);
        sectionHeader = (TextView) findViewById(R.id.section_header);
        sectionHeaderLayout = (RelativeLayout) findViewById(R.id.section_header_layout);
        sectionHeaderDivider = (LinearLayout) findViewById(R.id.section_header_divider);
        
        // Set Header Layout Colors
        sectionHeaderLayout.setBackgroundColor(sl.colorTableHeaderBack);
        sectionHeader.setBackgroundColor(sl.colorTableHeaderBack);
        sectionHeader.setTextColor(sl.colorTableHeaderFront);

        if(!sl.isUseRKDesign()) {
            sectionHeaderDivider.setVisibility(View.GONE);
        } else {
        	sectionHeader.setPadding(appState.getDip(8), appState.getDip(15), 0, 0); 
        }
        
        setActionBarTitle(title);
        this.titleTextView.setText(title);
        
        // Prepare the objects
        currentSort = AuthorSort.FIRST;
        
        nameList = new ArrayList<NameObject>();
        
        // If we are in the authors-mode, losen all NameObjects from PdfObjects and insert them into nameList
        // Else, we are in Attender mode - so we simple copy attendersList and insert it into nameList
        if(listType == ListType.AUTHORS || listType == ListType.AUTHORS_FAVORITES) {

        	HashMap<String,NameObject> map = new HashMap<String,NameObject>();
        	
        	switch (listType) {

	        	case AUTHORS:
			        ArrayList<PdfObject> tempList = appState.getSchemeList(appState.getProjectName() );
	                ArrayList<NameObject> nl = new ArrayList<NameObject>();
			        for(PdfObject pdf : tempList) {
	                    // This local nameList shadows the field and holds only the current
	                    // PdfObject's names; the result list is this.nameList, filled later from
	                    // the map.
	                    ArrayList<NameObject> nameList = new ArrayList<NameObject>();
			            if (mIsJustAuthAndMod) {
			            	nameList = pdf.getNameObjectsJustAuthAndMod();
			            } else {
			            	nameList = pdf.getNameObjects();
			            }


			            for(NameObject no : nameList) {
                            // Entries with both names empty are skipped before the guest filter,
                            // so blank people never reach the map.
                            if (no.getFirstName().length() == 0 && no.getLastName().length() == 0) {
                                continue;
                            }
			            	// With the guest-speaker flag set, only guest speakers are kept;
			            	// without it, every name is kept.
			            	if(mIsGuestSpeakers && no.isGuestSpeaker()) {
			            		nl.add(no);
			            	} else if(!mIsGuestSpeakers) {
				            	nl.add(no);
			            	}
			            }
			        }
			        
	        		// Keying by last-first name removes duplicates across documents, and the later
	        		// occurrence wins; for example, the same person listed on three PDFs ends up
	        		// as one map entry.
	        		for(NameObject no : nl) {
	        			map.put(no.getLastFirstName(), no);
	        		}
	        		
		        	// iterate over all elements in the map (i.e. distinct author names)
		        	for(String auth : map.keySet()) {
		        		
		        		// retrieve the name object from the map
		        		NameObject n = map.get(auth);
		        		
		        		// A search keeps a name when the query is a case-insensitive substring of
		        		// its first, last, city and institution text; names are not checked for
		        		// emptiness on this path.
		        		if (isSearching) {
		        			
		        			if(n.getFirstLastCityInstitution().toLowerCase().contains(searchStr.toLowerCase())) {
		        				this.nameList.add(n);
		        			}
		        		} else {
		        			if(n.getFirstLastName().length() != 0) {
		        				// final distinct check
		        				if (!n.getFirstLastName().equals("#")) {
		        					this.nameList.add(n);
		        				}
		        			}
		        		}
		        	}

	        	    break;
	
	        	case AUTHORS_FAVORITES:
	        		// Favourites use the list returned by Global as is, with no name filtering or
	        		// de-duplication.
	        		nameList = appState.getAuthorFavoritesList();
	        		break;
        	}
	    } else if(listType == ListType.QR_SCANS || listType == ListType.EXHIBITOR_SCANS) {
	    	// Attender view here!
			nameList = appState.getAttenderFavoritesList(filename);
        } else {
        	// Attender view here!
			if(isSearching) {
				// Attender search applies the same case-insensitive substring match on
				// first-last-city-institution text.
				for(NameObject no : appState.getAttendersList(filename, appState.getProjectName())) {
		        	if(no.getFirstLastCityInstitution().toLowerCase().contains(searchStr.toLowerCase()))
		        		nameList.add(no);
				}
			} else {
	    		// clone() gives a shallow copy of the list, so sorting nameList later does not
	    		// reorder Global's attender list.
	    		nameList = (ArrayList<NameObject>) appState.getAttendersList(filename, appState.getProjectName()).clone();
			}
		}
        
        // Some initial values
        sectionHeader.setText(sectionHeader.getText());
               
        if(isSearching) {
        	
        	setActionBarTitle(searchStr);
        	
        	// Show a toast when no hits wer found
            if (nameList.size() == 0)
            	Toast.makeText(this, R.string.no_hits, Toast.LENGTH_LONG).show();
        }

        sortButton = (Button) findViewById(R.id.authors_list_sort_button);
        sortButton.setVisibility(Button.VISIBLE);
        
        // The button offers the other sort order: while sorted by first name it reads "last name",
        // and the reverse.
        if(currentSort == AuthorSort.FIRST) {
        	sortButton.setText(getString(R.string.last_name));
        } else if(currentSort == AuthorSort.LAST) {
        	sortButton.setText(getString(R.string.first_name));
        }
        
        gridView = (StaggeredGridView) findViewById(R.id.author_list_grid_view); 
        	
        	if(useOnlyList) {
        		mColumns = 1;
        	}

            if (sl.isUseRKDesign()) {
                gridView.setGridPadding(0,0,0,0);
            }

        	if (savedInstanceState != null) {

	            // A restored column count overrides the earlier choice, and useOnlyList still
	            // forces 1 afterwards.
	            mColumns = savedInstanceState.getInt("cols", getResources().getInteger(R.integer.cols_portrait));

	            if(useOnlyList) {
	            	mColumns = 1;
	            }

	            // Grids show one more column in landscape; for example, 2 saved columns gives 2 in
	            // portrait and 3 in landscape.
	            if (mColumns > 1) {
	                gridView.setColumnCountPortrait(mColumns);
	                gridView.setColumnCountLandscape(mColumns+1);
	            } else {
	            	gridView.setColumnCountPortrait(1);
	                gridView.setColumnCountLandscape(1);
	            }

	            if(adapter != null) {
	            	adapter.setColumnCount(mColumns);
	            }
	        } else if(this.appState.getSharedPreferences().getBoolean("author_list_single_item", false) || mColumns == 1) {
	        
                mColumns = 1;

	        	gridView.setColumnCountPortrait(1);
                gridView.setColumnCountLandscape(1);
                
                if(adapter != null) {
	            	adapter.setColumnCount(1);
	            }
	        }
			
        gridView.setOnScrollListener(this);
        
        	// Show the section header only when the list is long enough
        	if ((listType == ListType.AUTHORS || listType == ListType.AUTHORS_FAVORITES || listType == ListType.ATTENDERS || 
            		listType == ListType.QR_SCANS || listType == ListType.EXHIBITOR_SCANS)) {

        		sectionHeader.setText("");
	                
                if(mColumns > 1) {
                	sectionHeaderLayout.setVisibility(View.GONE);
                } else if (nameList.size() > 10) {
	                sectionHeader.setVisibility(View.VISIBLE);
                    sectionHeaderDivider.setVisibility(View.VISIBLE);
	                sectionHeaderLayout.setVisibility(View.VISIBLE);
	                } else {
	                sectionHeader.setVisibility(View.GONE);
                    sectionHeaderDivider.setVisibility(View.GONE);
	                sectionHeaderLayout.setVisibility(View.GONE);
	                }
        	}

    }

    @Override
    public void onPause(){
    	super.onPause();
    	// The pause timestamp is what onResume compares with the splash time.
    	appState.setLatestPause(System.currentTimeMillis());
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	
    	LogHelper.debug(TAG, "onResume() - AuthorTableAdapter: "+shouldShowSplash);

    	adapter.notifyDataSetChanged();
    	
    	Global appState = (Global) this.getApplicationContext();
    	
    	// The splash or refresh runs only when the time since the last pause exceeds Global's
    	// splash time, the flag is set and the list is not an attender or scan list. For example,
    	// a pause longer than the splash time on an author list qualifies.
    	if(System.currentTimeMillis()-appState.getLatestPause() > appState.getSplashTime() && shouldShowSplash && listType != ListType.QR_SCANS && listType != ListType.ATTENDERS && listType != ListType.EXHIBITOR_SCANS) {
    		
    		SettingsList sl = appState.getSL(appState.getProjectName() );
    		
    		if(sl.isUseSplash()) {
    		    
    			Intent intent = new Intent(this,SplashScreen.class);
    			intent.putExtra("", "");
    		    
    	        startActivity(intent);
    	    
    		}else{
    		
    			// Without a splash screen, a BackgroundThread is started instead, using the base
    			// context and Global.
    			BackgroundThread t = new BackgroundThread(this.getBaseContext(), appState);
    		    t.start();
    			
    		}
    	}
    	shouldShowSplash = true;
    }
   
    protected void sortListWithKey(AuthorSort key) {

    	LogHelper.debug(TAG, "sortListWithKey()");

    	currentSort = key;
    	
        // The comparator is chosen from the key; FIRST and LAST are the two cases handled here.
        Comparator<Object> c = null;

		switch (currentSort) {

			case FIRST: c = new NameObjectFirstComparator(); 
			break;

			case LAST: 	c = new NameObjectLastComparator(); 
			break;
		}

		// The first call creates the adapter with the current list, sort key, list type, filename,
		// column count and list-mode flag, and attaches it to the grid.
		if (adapter == null) {
			adapter = new AuthorTableAdapter(this, R.layout.custom_row_view, R.id.title, nameList, key, this.listType, filename, mColumns, useOnlyList);
		    gridView.setAdapter(adapter);
		}

    	// The sort runs in place on nameList, the same list then given to the adapter, so adapter
    	// positions match nameList indexes, which onScroll relies on.
    	Collections.sort(nameList, c);

    	adapter.setData(nameList);
    	// Section data is rebuilt for the new key so that grouping follows first or last names.
    	adapter.updateSectionList(key);
    	adapter.notifyDataSetChanged();
    	// Posting defers the jump to the top until the grid has handled the data change.
    	gridView.post(new Runnable() {

			@Override   
			public void run() {

			    gridView.setSelection(0);

			}        
		}); 
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    	
    	// We only support the scrollbar, if mColumns == 1
    	if(nameList.size() == 0 || (mColumns > 1) || nameList == null) {
    		return;
    	}

    	String s = "";

        // firstVisibleItem is used directly as a nameList index, which assumes grid positions map
        // one-to-one onto the sorted list.
        NameObject no = nameList.get(firstVisibleItem);
        
        // Favourited people show a star instead of a letter, whatever the sort order.
        if(no.isFavorited()) {
        	s = "\u2605";
        } else {
        	switch (currentSort) {

	        	// Last-name sort uses the last name's initial and falls back to the first name;
	        	// for example, first "anna" with an empty last name gives "A".
	        	case LAST: 
	        		
	        		if(no.getLastName().length() > 0) {
	        			s = no.getLastName().substring(0, 1).toUpperCase();
                    } else if (no.getFirstName().length() > 0) {
                        s = no.getFirstName().substring(0, 1).toUpperCase();
	        		}
	        	break;
	
	        	// First-name sort is the mirror case: first initial, with the last name as
	        	// fallback; if both are empty the header is cleared.
	        	case FIRST: 

	        		if(no.getFirstName().length() > 0) {
	        			s = no.getFirstName().substring(0, 1).toUpperCase();
	        		} else if(no.getLastName().length() > 0) {
	        			s = no.getLastName().substring(0, 1).toUpperCase();
	        		}	
	        	break;

        	}
        }

        s = s.toUpperCase();
        
        LogHelper.debug(TAG,"onScroll() - 3: "+s);
        
		sectionHeader.setText(s);
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {	
	}
    
    
	@Override
	public void startActivity(Intent intent) {

		// Search intents leaving this screen carry the search marker, list type, visible title,
		// guest flag and filename, which onCreate reads back to rebuild the matching list.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			intent.putExtra("search", "search");
			intent.putExtra("listType", listType);
			intent.putExtra("title", titleTextView.getText().toString());
			intent.putExtra(GUEST_SPEAKERS, this.mIsGuestSpeakers);
			intent.putExtra("Object", filename);
		}
		super.startActivity(intent);
	}
	
    /**
     * The bundle travels as SearchManager.APP_DATA and is read in onCreate's search branch.
     */
    @Override
    public boolean onSearchRequested() {
    	// Get data into Bundle 
    	Bundle appData = new Bundle();
    	appData.putSerializable("listType", listType);
    	appData.putString("Object", filename);
    	appData.putString("title", titleTextView.getText().toString());
    
    	// No initial query, no preselected text, and a local rather than global search.
    	startSearch(null, false, appData, false);
    	return true;
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
    
	@Override
	public Filter getFilter() {
		return null;
	}
 
}
