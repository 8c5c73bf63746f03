/*
 * Shows a list of ExhibitorObject entries in a StaggeredGridView through a MyEventTableAdapter,
 * either as a one-column list or as a multi-column grid. The list comes from the intent's "list"
 * extra, either as a name resolved by Global or as a serialized ArrayList. When the activity is
 * launched with ACTION_SEARCH, the list passed through the search app data is filtered by the
 * query, and nested "L" lists are searched as well. The column count is derived from settings, the
 * USE_ONLY_LIST extra, saved state and the "info_list_single_item" preference; a menu item toggles
 * the count and stores the choice. A cell tap is routed through appState.homeButtonOnClick, while
 * onPause and onResume share a pause timestamp to decide on the splash.
 */
package com.aldadex.general.infoView;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.movement.MovementCredentialsActivity;
import com.aldadex.general.myEventView.MyEventTableAdapter;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.plist.PlistHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.etsy.android.grid.StaggeredGridView;

import java.util.ArrayList;

public class InfoListView extends SlidingMenuActivity implements Filterable
{
	/**
	 * The adapter is given this same instance, so the positions tagged on cells index directly
	 * into it; after a search it holds only the filtered results.
	 */
	protected ArrayList<ExhibitorObject> aboutInfoList;
	/**
	 * cellOnClick clears this for some entry types so that the next onResume skips the splash
	 * check once; onResume sets it back to true.
	 */
	protected boolean shouldShowSplash;
	protected Global appState;
	
	private static final String TAG = "InfoListView";
	private String titleText;
	/**
	 * A value of 1 means list mode; it is stored under "cols" when the activity saves its state.
	 */
	protected int mColumns;
	private StaggeredGridView gridView;
	private MyEventTableAdapter adapter;
    public static final String USE_ONLY_LIST = "use_only_list";
    /**
     * When true, this forces one column, hides the list/grid toggle and is passed on to each
     * Pushable.
     */
    private boolean useOnlyList;
    private SettingsList sl;
    
	private boolean isSearching; // Håller reda på om vi har sökt eller inte
    private String mSearchString;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		LogHelper.debug(TAG, "InfoListView() - 1");
		setContentView(R.layout.info_list_view);
		Helper.setBackgroundColorToView(findViewById(R.id.main_background));
		appState = (Global)this.getApplicationContext();
		sl = appState.getSL(appState.getProjectName());

		// Either settings flag makes list mode the starting default; otherwise the portrait column
		// count comes from a resource.
		if(sl.isUseListViewAsDefault() || sl.isUseListViewInInfoAsDefault())
			mColumns = 1;
		else
			mColumns = getResources().getInteger(R.integer.cols_portrait);
		
		Bundle bundle = getIntent().getExtras();
	
		// The "list" extra has two forms: a String naming a list that appState resolves for the
		// current project, or an already built serialized list.
		if(bundle.get("list") instanceof String)
		{
			//From P list
			String tmpString = bundle.getString("list");
			aboutInfoList = appState.getAboutInfoList(tmpString, appState.getProjectName());
		}
		else
		{
			// from Serializable
			aboutInfoList = ((ArrayList<ExhibitorObject>)bundle.get("list"));	
		}
		
		LogHelper.debug(TAG, "onCreate, receiveBundle: " + bundle + ", containsSearch: " + bundle.containsKey("search")
				+ ", intent.getAction(): " + getIntent().getAction());
		
        Intent intent = getIntent();
        // The search path replaces the list with the one carried in SearchManager.APP_DATA,
        // falling back to the plain extras, and then keeps only the matches for the query.
        if(Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
        	isSearching = true;
        	mSearchString = intent.getStringExtra(SearchManager.QUERY);
        	Bundle appDataBundle = getIntent().getBundleExtra(SearchManager.APP_DATA);
        	LogHelper.debug(TAG, "onCreate, isSaerching: " + isSearching + ", appData: " + appDataBundle);
        	
        	if(appDataBundle == null)
        		appDataBundle = bundle;
        	
        	if(appDataBundle != null && appDataBundle.containsKey("list"))
        		aboutInfoList = (ArrayList<ExhibitorObject>)appDataBundle.getSerializable("list");
        	
        	aboutInfoList = searchInfo(aboutInfoList, mSearchString);
        }
		
		titleText = null;
		if(bundle.containsKey("title"))
			titleText = bundle.getString("title");
		else 
			titleText = getString(R.string.info_top);
		
		// The extra can only turn list-only mode on; when it is false, clinic or RK design
		// settings can still force it. For example, the extra is false and isClinic is true, so
		// the result is true.
		useOnlyList = bundle.getBoolean(USE_ONLY_LIST, false);
		if(!useOnlyList)
			useOnlyList = sl.isClinic() || sl.isUseRKDesign();
		
		LogHelper.debug(TAG, "useOnlyList: " + useOnlyList);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(ab, this);
		setActionBarTitle(titleText);
		// The intent's action is overwritten, so later reads of getIntent() no longer see
		// ACTION_SEARCH.
		getIntent().setAction(Intent.ACTION_VIEW);
		
	    if (aboutInfoList == null)
	    	aboutInfoList = new ArrayList<ExhibitorObject>();
	    
	    LogHelper.debug(TAG, "aboutInfoList: " + aboutInfoList + ", size: " + aboutInfoList.size());
	    
	    // List-only mode overrides every earlier column choice, settings included.
	    if(useOnlyList)
	    	mColumns = 1;

		gridView = (StaggeredGridView) findViewById(R.id.info_list_grid_view);
		adapter = new MyEventTableAdapter(this, R.id.text, ListType.INFO, aboutInfoList, null, mColumns);
		gridView.setAdapter(adapter);

		// On recreation, the saved "cols" value wins, but list-only mode still forces 1. A grid
		// gets one extra column in landscape; for example, a saved value of 2 gives 2 columns in
		// portrait and 3 in landscape.
		if (savedInstanceState != null)
		{
		    // Restore last state
		    mColumns = savedInstanceState.getInt("cols", getResources().getInteger(R.integer.cols_portrait));
		    if(useOnlyList)
		    	mColumns = 1;
		    
		    if (mColumns > 1)
		    {
			gridView.setColumnCountPortrait(mColumns);
			gridView.setColumnCountLandscape(mColumns + 1);
		    } else
		    {
			gridView.setColumnCountPortrait(1);
			gridView.setColumnCountLandscape(1);
		    }
		    adapter.setColumnCount(mColumns);
		}
		else 
		{
			// On a fresh start, the stored preference can force a single column. Otherwise the
			// grid keeps the column counts of its layout, and the adapter keeps the mColumns it
			// was built with.
			boolean b = appState.getSharedPreferences().getBoolean("info_list_single_item", false);
			if(b || mColumns == 1)
			{
				mColumns = 1;
				gridView.setColumnCountPortrait(1);
				gridView.setColumnCountLandscape(1);
				adapter.setColumnCount(1);
			}
		}
		LogHelper.debug(TAG, "mColumns: " + mColumns);
		
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.info_list_sidebar_layout);
		// A side image moves the title into the sidebar, so the action bar title is cleared to
		// avoid showing it twice.
		if(bundle.containsKey("imageOnSide"))
		{
			rl.setVisibility(View.VISIBLE);
			ImageView iv = (ImageView)findViewById(R.id.info_list_sidebar_image); 
			String imageName = "empty.png";
			if (bundle.containsKey("imageOnSide"))
				imageName = bundle.getString("imageOnSide");
			iv.setImageBitmap(appState.getBitmapFromStringWithoutDefault(imageName, appState.getProjectName()));
			
			TextView tv = (TextView)findViewById(R.id.info_list_sidebar_title);
			tv.setText(titleText);
			setActionBarTitle("");
		}
		else
			rl.setVisibility(View.GONE);
		
		shouldShowSplash = true;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.info_list_menu, menu);
		MenuItem mItem = menu.findItem(R.id.action_list_change);
		
		int menuColor = sl.colorNavigationBarFront;
		SpannableString s;
		// The toggle label names the mode a tap switches to: in list mode (1 column) it reads
		// grid_view.
		if(mColumns == 1)
			s = new SpannableString(getString(R.string.grid_view));
		else
			s = new SpannableString(getString(R.string.list_view));
		
		s.setSpan(new ForegroundColorSpan(menuColor), 0, s.length(), 0);
		mItem.setTitle(s);
		
		if(useOnlyList)
			mItem.setVisible(false);
		
		// Masking with 0xFFFFFF drops the alpha byte, so 0xFF112233 is logged as "#112233".
		Log.d(TAG, "onCreateOptionsMenu(), menuColor: " + String.format("#%06X", 0xFFFFFF & menuColor));
		
		// ----- Search --------------------------------
		MenuItem mSearchItem = menu.findItem(R.id.action_list_search);
        // Search is offered only when settings enable it and this screen is not already showing
        // search results.
        if (appState.getSL().isUseSearchInInfo() && !isSearching)
        {
        	mSearchItem.setVisible(true);
        	final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        	SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchItem);
            searchView.setSearchableInfo(searchManager
                    .getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(false);

            // The current list travels as search app data, so the ACTION_SEARCH branch of onCreate
            // filters this same list.
            Bundle appData = new Bundle();
            appData.putSerializable("list", aboutInfoList);
            searchView.setAppSearchData(appData);
            
            MenuItemCompat.setOnActionExpandListener(mSearchItem, new MenuItemCompat.OnActionExpandListener() 
            {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) 
                {
                	LogHelper.debug(TAG, "onMenuItemActionExpand()");
            		ActionBar actionBar = getSupportActionBar();
            		// Expanding the search view recolors the action bar, and collapsing it
            		// restores the saved title.
            		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.navigationBarBack)));
            		LogHelper.debug(TAG, "onMenuItemActionExpand, actionbar.height: " + actionBar.getHeight() + ", screen.width: " + appState.getScreenPixelsX());
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) 
                {
                	LogHelper.debug(TAG, "onMenuItemActionCollapse()");
                    setActionBarTitle(titleText);
                    return true;
                }
            });
        }
        else
        {
        	mSearchItem.setVisible(false);
        }
    	ActionBarHelper.setImageFilter(menu, this);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		else if(item.getItemId() == R.id.action_list_change)
		{
			// Taps alternate between 1 and the resource column count. With cols_portrait = 2, the
			// count goes 1 → 2 (3 in landscape) and then 2 → 1.
			if(mColumns == 1)
			{
				mColumns = getResources().getInteger(R.integer.cols_portrait);
			}					
			else
			{
				mColumns = 1;
			}
			
			if (mColumns == 1) 
			{
				gridView.setColumnCountPortrait(1);
				gridView.setColumnCountLandscape(1);
			} 
			else 
			{
				gridView.setColumnCountPortrait(mColumns);
				gridView.setColumnCountLandscape(mColumns + 1);
			}
			
			adapter.setColumnCount(mColumns);
			// The adapter is told the new count and asked to redraw, so the existing cells are
			// laid out again.
			adapter.notifyDataSetChanged();
			
			int menuColor = sl.colorNavigationBarFront;
			Log.d(TAG, "onOptionsItemSelected(), menuColor: " + String.format("#%06X", 0xFFFFFF & menuColor));
			
			// The choice is stored under the preference that onCreate reads on a fresh start;
			// commit writes it before returning.
			SharedPreferences.Editor ed = appState.getSharedPreferences().edit();
			SpannableString s;
			if(mColumns == 1) 
			{
				s = new SpannableString(getString(R.string.grid_view));
				ed.putBoolean("info_list_single_item", true);
			}
			else 
			{
				s = new SpannableString(getString(R.string.list_view));
				ed.putBoolean("info_list_single_item", false);
			}
			
			s.setSpan(new ForegroundColorSpan(menuColor), 0, s.length(), 0);
			item.setTitle(s);
			
			ed.commit();
			// Rebuilding the menu runs onCreateOptionsMenu again, which recomputes the label and
			// the visibility from the new mColumns.
			invalidateOptionsMenu();
		}
		else if(item.getItemId() == R.id.action_list_edit_credentials)
		{
			Intent intent = new Intent(this, MovementCredentialsActivity.class);
			startActivity(intent);
		}
		else if(item.getItemId() == R.id.action_list_search)
		{
			LogHelper.debug(TAG, "onOptionsItemSelected: searchInfo()");
			ActionBar actionBar = getSupportActionBar();
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.navigationBarBack)));
		}

		// Every branch, including home after finish, falls through to the superclass handler.
		return super.onOptionsItemSelected(item);		
	}	
	
	@Override
	public boolean onSearchRequested()
    {
    	// Passing the list as app data lets the search activity filter exactly what this screen
    	// shows.
    	Bundle appDataBundle = new Bundle();
    	appDataBundle.putSerializable("search", true);
    	appDataBundle.putSerializable("list", aboutInfoList);
        startSearch(null, false, appDataBundle, false);
        return true;
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
    	super.onNewIntent(intent);
    	// The current list is attached to the incoming intent, and that intent then replaces the
    	// activity's own, so later getIntent() calls see both.
    	intent.putExtra("list", aboutInfoList);
        setIntent(intent);
    }
    
    @Override
    public Filter getFilter() 
    {
    	return null;
    }
	
	/**
	 * Matches are case-insensitive substrings of the title, the extra info or the keywords, with
	 * debugString as the query. Each "L" entry is added only if it matches itself, and the results
	 * of its nested list follow it. The nested list is named by the last path segment of
	 * getRoom(); for example, "a/b/c" gives "c".
	 */
	private ArrayList<ExhibitorObject> searchInfo(ArrayList<ExhibitorObject> list, String debugString)
	{
		ArrayList<ExhibitorObject> ret = new ArrayList<ExhibitorObject>();
		String lowercaseSearchFilter = debugString.toLowerCase();
		
		for(ExhibitorObject obj : list)
		{
			// Search in various fields
			if(obj.getTitle().toLowerCase().contains(lowercaseSearchFilter) ||
			   obj.getExtraInfo().toLowerCase().contains(lowercaseSearchFilter) ||
			   obj.getKeywords().toLowerCase().contains(lowercaseSearchFilter))
				ret.add(obj);
			
			// Parse and search nested lists too
			if(obj.getType().equals("L"))
			{
				ret.addAll(searchInfo(PlistHelper.parseAboutList(obj.getRoom().substring(obj.getRoom().lastIndexOf("/") +1), appState.getProjectName(), appState), debugString));
			}
		}
		
		return ret;
	}
	
	/* Activity Lifecycle handling */
	@Override
	public void onPause() 
	{
	    super.onPause();
	    // onResume reads this timestamp to measure how long the screen was away.
	    appState.setLatestPause(System.currentTimeMillis());
	}
	
	@Override
	public void onResume() 
	{
	    super.onResume();
	    // The application state is fetched again before its timestamp and settings are read.
	    appState = ((Global)this.getApplicationContext());
	    if(System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime() && shouldShowSplash == true)
	    {
	    	if(appState.getSL(appState.getProjectName()).isUseSplash())
	    	{
	    		Intent myIntent = new Intent(this, SplashScreen.class);
	    		myIntent.putExtra("", "");
	    		startActivity(myIntent);
	    	}
	    	else
			{
				BackgroundThread bt = new BackgroundThread(getBaseContext(), appState);
	    		bt.start();
			}
	    }
	    // Resetting the flag makes a skip set by cellOnClick last for only one resume.
	    shouldShowSplash = true;
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
	// onCreate reads this back under "cols" when the activity is recreated.
	outState.putInt("cols", mColumns);
	super.onSaveInstanceState(outState);
    }
    
    public void cellOnClick(View v)
	{
    	LogHelper.debug(TAG, "cellOnClick, view height: " + v.getHeight());
    	// Each cell carries its position as a tag under the R.string.cancel key; the position
    	// indexes aboutInfoList.
    	int pos = (Integer)v.getTag(R.string.cancel);
    	ExhibitorObject exh = aboutInfoList.get(pos);
    	appState.addEvent(Global.GAClickName.INFO, "cellOnClick", exh.getTitle());
		Pushable push = new Pushable(exh, useOnlyList);
		LogHelper.debug(TAG, "cellOnClick, exh.room: " + exh.getRoom());
		LogHelper.debug(TAG, "cellOnClick, push: " + push);

		appState.homeButtonOnClick(push, this, null);
		
	    // These entry types clear the flag, so returning from the opened item does not trigger the
	    // splash check.
	    if(exh.getType().equals("GM") || exh.getType().equals("PDF") || exh.getType().equals("WWW") || exh.getType().equals("REG"))
	    	shouldShowSplash = false;
	}
    
    
}
