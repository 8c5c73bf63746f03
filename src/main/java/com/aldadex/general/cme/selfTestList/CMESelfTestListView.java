/*
 * Shows a list of CME self tests passed in through the launching intent and marks the ones the
 * logged-in user has already answered. onCreate reads the list from the extras, narrows it to the
 * query when started by a search, sorts it by start time and hands it to the inner adapter.
 * Meanwhile an asynchronous POST replaces the answered ids and redraws the rows. Menu items
 * re-sort mList in place or open a keyword dialog whose choice becomes a filtered copy for the
 * adapter. The adapter reads presenters, answeredSelfTests and appState from the activity, so
 * these must be filled before rows are drawn.
 */
package com.aldadex.general.cme.selfTestList;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.cme.objects.CMEPresenter;
import com.aldadex.general.cme.objects.CMESelfTest;
import com.aldadex.general.cme.objects.CMESelfTestAnswer;
import com.aldadex.general.cme.objects.CMEStatistics;
import com.aldadex.general.cme.objects.CMEUser;
import com.aldadex.general.cme.selfTest.CMESelfTestView;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.enums.Sort;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

public class CMESelfTestListView extends SlidingMenuActivity implements Filterable {
	
	public static final String TAG = "CMESelfTestListView";
	
	public static final String LIST_TYPE = "listType";
	
	// data
	private ArrayList<CMESelfTest> mList;
	/**
	 * Presenters of the user's client keyed by presenter id, built in onCreate; used for search
	 * text, author sorting and row subtitles.
	 */
	private HashMap<Integer, CMEPresenter> presenters;
	/**
	 * Created at the end of onCreate; it shares the mList reference until a keyword filter gives
	 * it a separate copy.
	 */
	private SelfTestTableAdapter mAdapter;
	/**
	 * Query from an ACTION_SEARCH intent; stays null when the activity was not started by a
	 * search.
	 */
	private String mSearchString;
	/**
	 * Keywords kept by the filter dialog; null means no filter chosen yet, and the next dialog
	 * then starts with every keyword selected.
	 */
	private HashSet<String> mSelectedKeywords;
	/**
	 * Set only when launched by a search intent; it limits mList to hits and hides the search menu
	 * item.
	 */
	private boolean isSearching;
	
	// views
	private ListView mListView;
	
	/**
	 * Combined with the pause time in onResume to decide whether the splash or background refresh
	 * runs.
	 */
	public boolean shouldShowSplash = true;
	
	private Global appState;
	/**
	 * Ids of self tests the user has answered: first the locally stored ones, then the server's
	 * set, and reloaded on every resume; rows in this set get a check icon.
	 */
	private HashSet<Integer> answeredSelfTests;
	private HashMap<Integer, CMEStatistics> stats;
	
	/**
	 * Dates in the answer JSON are parsed with this pattern.
	 */
	private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cme_self_tests_list_view);

		// Extras may be null when nothing was passed; the list lookup below checks for that.
		Bundle receiveBundle = getIntent().getExtras();
		
		appState = (Global)getApplicationContext();
		
		this.stats = appState.getCMEStatisticsMap(appState.getProjectName());
		
		// Searches arrive as search intents
		Intent intent = getIntent();
		// A submitted search comes back as ACTION_SEARCH with the query under SearchManager.QUERY,
		// while the list to search arrives in the extras attached by startActivity and onNewIntent
		// below.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			isSearching = true;
			if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
				mSearchString = intent.getStringExtra(SearchManager.QUERY);
			} else {
				mSearchString = "";
			} 
		}
        
        LogHelper.debug(TAG, "mSearchString: " + mSearchString);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		ActionBarHelper.setup(actionBar, this);
		setActionBarTitle("");
		
		// The user is dereferenced without a check, so a logged-in CME user is required before
		// this screen opens.
		CMEUser user = Global.getLoggedInCMEUser();
		
		// First display local versions, then refresh in background
        answeredSelfTests = appState.getAnsweredSelfTestsIds(user.getUsername());
        
        LogHelper.debug(TAG, "answeredSelfTests, local: " + answeredSelfTests);
        
        // Fetch the user's answered self tests from the server
		String url = "https://www.cme-service.example/kas/CMEAppUser"; // web service url
    	
    	AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The server is asked for this user's answers within the user's client.
		params.put("get_answers", "get_answers");
		params.put("username", user.getUsername());
		params.put("client", user.getClient());
				
		// The response arrives later; onSuccess calls mAdapter, which is assigned further down in
		// this method.
		client.post(url, params, new AsyncHttpResponseHandler() {
		    @Override
		    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		    	
		    	LogHelper.debug(TAG, "onSuccess(): " + new String(response));
		    	
		    	// Only status 200 is parsed; any other success code leaves the local set in place.
		    	if (statusCode == 200) {
					// The body is a JSON array of answers; only their self test ids are kept for
					// the row check marks.
					ArrayList<CMESelfTestAnswer> list = gson.fromJson(new String(response), new TypeToken<ArrayList<CMESelfTestAnswer>>(){}.getType());
					
					HashSet<Integer> set = new HashSet<Integer>();
					
					for (CMESelfTestAnswer sta : list) {
						set.add(sta.getSelfTestId());
					}
					
					LogHelper.debug(TAG, "answeredSelfTests, online: " + set);
					
					CMEUser user = Global.getLoggedInCMEUser();
					
		            // The server set replaces the local one outright, and the full answer list is
		            // saved so onResume can reload it without a request.
		            CMESelfTestListView.this.answeredSelfTests = set;
		            
		            // Now set to app data, so we always have the latest info without checking online every time.
		            CMESelfTestListView.this.appState.setAnsweredSelfTests(list, user.getUsername());
		            
		            // Redraws so rows whose ids just became answered switch to the check icon.
		            mAdapter.notifyDataSetChanged();
		            
	            }
		    }
		    
		    @Override
		    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable arg3) {
		    	// A failure is only logged; rows keep the locally stored answered ids.
		    	LogHelper.debug(TAG, "onFailure(): " + statusCode);
		    }
		});
				
		/**
         * Opens the clicked self test.
         */
		View.OnClickListener cellOnClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				// getView stores each row's self test under this key, so the tap always opens the
				// test currently bound to that row.
				final CMESelfTest st = (CMESelfTest)v.getTag(R.id.cme_cell_title);
        		
				appState.addEvent(Global.GAClickName.CME, "cellOnClick", st.getTitle());
        		
        		LogHelper.debug(TAG, "Cell on click: " + st.getTitle());
        		
    			Intent intent = new Intent(CMESelfTestListView.this, CMESelfTestView.class);
            	intent.putExtra("self_test", st);
    			startActivity(intent);
        		       	
            }
        };
        
        // Without a passed list the screen shows an empty list; all sorting, filtering and
        // searching work on mList.
        if (receiveBundle != null && receiveBundle.containsKey("self_test_list")) {
			mList = (ArrayList<CMESelfTest>)receiveBundle.get("self_test_list");
		} else {
			mList = new ArrayList<CMESelfTest>();
		}
		
		presenters = new HashMap<Integer, CMEPresenter>();
		
		// Indexing presenters by id lets the search, sort and row code look up a test's presenter
		// directly.
		ArrayList<CMEPresenter> list = appState.getCMEPresentersList(user.getClient());
		
		if (this.presenters != null) {
			for (CMEPresenter pres : list) {
				this.presenters.put(pres.getId(), pres);
			}
		}
		
		if (isSearching) {
			ArrayList<CMESelfTest> tList = new ArrayList<CMESelfTest>();
			LogHelper.debug(TAG, "mList: " + mList.size());
			
			for (CMESelfTest st : mList) {
				CMEPresenter presenter = this.presenters.get(st.getPresenterId());
				// Search text is title, the three keywords and the presenter's full name,
				// lower-cased, then the learning text. Example: "Heart", keywords a, b, c and
				// presenter Ann Berg give "heart a b c ann berg " plus the learning text; the
				// query must appear in it as a substring.
				String str = (st.getTitle() + " " + st.getKeyword1() + " " + st.getKeyword2() + " " + st.getKeyword3() + " " + (presenter != null ? (presenter.getFirstName() + " " + presenter.getLastName()) : "")).toLowerCase() + " " + st.getLearning(); 
				LogHelper.debug(TAG, "mSearchString: " + mSearchString + ", str: " + str);
				if (str.contains(mSearchString.toLowerCase())) {
					tList.add(st);
				}
			}
			// From here mList holds only the hits, so later sorts, filters and nested searches
			// start from them.
			mList = tList;
			
			// An empty result keeps the screen open with an empty list and a toast.
			if (mList.size() == 0) {
				Toast.makeText(this, R.string.no_hits, Toast.LENGTH_LONG).show();
			}
		}
        
		// Start-time order matches the sort_time menu item checked in onCreateOptionsMenu.
		sortList(Sort.TIME); // sort by start time
		
		 /**
         * Setting it up...
         */
        mListView = (ListView)findViewById(R.id.cme_projects_list_view_list);
        
        // The adapter gets the same list object, so in-place sorts of mList show up after
        // notifyDataSetChanged.
        mAdapter = new SelfTestTableAdapter(this, R.layout.program_cell, mList, cellOnClick);
        
        mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Sorts mList in place; callers then point the adapter back at mList, which drops any keyword
	 * filter from the view.
	 */
	private void sortList(Sort sort) {
		/**
		 * Sort the data in the resultList
		 */
		if (sort == Sort.TITLE) {
			Collections.sort(mList, new Comparator<CMESelfTest>() {
			    public int compare(CMESelfTest lhs, CMESelfTest rhs) {
			    	return lhs.getTitle().compareTo(rhs.getTitle());
			    }
			});
			
		} else if (sort == Sort.AUTHOR_FIRST) {
			Collections.sort(mList, new Comparator<CMESelfTest>() {
				public int compare(CMESelfTest lhs, CMESelfTest rhs) {
					
					// Names are compared as first name plus last name with no separator. A test
					// with a known presenter compares greater than one without, so tests with no
					// matching presenter come first.
					CMEPresenter presLhs = presenters.get(lhs.getPresenterId());
					CMEPresenter presRhs = presenters.get(rhs.getPresenterId());
					
					if (presLhs != null && presRhs != null) {
						String nameLhs = presLhs.getFirstName() + presLhs.getLastName();
						String nameRhs = presRhs.getFirstName() + presRhs.getLastName();
						
						return nameLhs.compareTo(nameRhs);
					} else if (presLhs != null) {
						return 1;
					} else if (presRhs != null) {
						return -1;
					} else {
						return 0;
					}
			    }
			});
			
		} else if (sort == Sort.AUTHOR_LAST) {
			Collections.sort(mList, new Comparator<CMESelfTest>() {
				public int compare(CMESelfTest lhs, CMESelfTest rhs) {
					// Same as the first-name order but with last name first, e.g. "BergAnn"
					// against "CarlssonBo".
					CMEPresenter presLhs = presenters.get(lhs.getPresenterId());
					CMEPresenter presRhs = presenters.get(rhs.getPresenterId());
					
					if (presLhs != null && presRhs != null) {
						String nameLhs = presLhs.getLastName() + presLhs.getFirstName();
						String nameRhs = presRhs.getLastName() + presRhs.getFirstName();
						
						return nameLhs.compareTo(nameRhs);
					} else if (presLhs != null) {
						return 1;
					} else if (presRhs != null) {
						return -1;
					} else {
						return 0;
					}
			    }
			});
			
		} else if (sort == Sort.TIME) {
			Collections.sort(mList, new Comparator<CMESelfTest>() {
			    public int compare(CMESelfTest lhs, CMESelfTest rhs) {			    	
			    	// Ascending by start, so the earliest self test is at the top.
			    	return lhs.getStarts().compareTo(rhs.getStarts());
			    }
			});
			
		} else if (sort == Sort.GRADE) {
			Collections.sort(mList, new Comparator<CMESelfTest>() {
			    public int compare(CMESelfTest lhs, CMESelfTest rhs) {
			    	
			    	// Descending by the mean of both grades: grades 4 and 5 give 4.5, which comes
			    	// before 3 and 3 giving 3.0.
			    	double avg1 = (lhs.getGrade1() + lhs.getGrade2()) / 2.0;
			    	double avg2 = (rhs.getGrade1() + rhs.getGrade2()) / 2.0;
			    	
			    	return avg1 > avg2 ? -1 : (avg1 == avg2 ? 0 : 1);
			    }
			});
			
		} else if (sort == Sort.GRADE_1) {
			Collections.sort(mList, new Comparator<CMESelfTest>() {
			    public int compare(CMESelfTest lhs, CMESelfTest rhs) {
			    	
			    	// Descending by the first grade; equal grades return 0, and Collections.sort
			    	// is stable, so tied tests keep their previous order.
			    	return lhs.getGrade1() > rhs.getGrade1() ? -1 : (lhs.getGrade1() == rhs.getGrade1() ? 0 : 1);
			    }
			});
			
		} else if (sort == Sort.GRADE_2) {
			Collections.sort(mList, new Comparator<CMESelfTest>() {
			    public int compare(CMESelfTest lhs, CMESelfTest rhs) {
			    	
			    	return lhs.getGrade2() > rhs.getGrade2() ? -1 : (lhs.getGrade2() == rhs.getGrade2() ? 0 : 1);
			    }
			});
			
		} else if (sort == Sort.YOUTUBE_VIEWS) {
			Collections.sort(mList, new Comparator<CMESelfTest>() {
			    public int compare(CMESelfTest lhs, CMESelfTest rhs) {
			    	
			    	// Descending by views: lhs 120 and rhs 80 give -40, so the test with 120 views
			    	// comes first.
			    	return rhs.getYoutubeViews() - lhs.getYoutubeViews();
			    }
			});
		}
	}
	
	/**
	 * Builds from the full mList rather than the shown rows, so repeated filters replace each
	 * other instead of stacking; an empty selection shows no rows.
	 */
	private void filterList() {
		ArrayList<CMESelfTest> tList = new ArrayList<CMESelfTest>();

		// Keep the self tests having at least one selected keyword
		for (CMESelfTest st : mList) {
			
			if (this.mSelectedKeywords.contains(st.getKeyword1()) ||
					this.mSelectedKeywords.contains(st.getKeyword2()) ||
					this.mSelectedKeywords.contains(st.getKeyword3())) {
				tList.add(st);
			}
		}
		
		// mList itself is untouched, so a sort or resetFilter brings all tests back.
		mAdapter.setData(tList);
		mAdapter.notifyDataSetChanged();
	}
	
	private void resetFilter() {
		LogHelper.debug(TAG, "resetFilter()");
		// Nulling the set makes the next dialog start again with every keyword selected.
		mSelectedKeywords = null;
		mAdapter.setData(mList);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
     * onPause() is called when the activity stops to be in focus, i.e., when a new activity becomes the "main" activity or when the screen is locked.
     */
	@Override
	public void onPause() {
		super.onPause();
		
		// onResume compares against this time to decide whether to run the splash or background
		// refresh.
		appState.setLatestPause(System.currentTimeMillis());
	}
	
	/**
     * onResume() is called when the app resumes (except starts).
     */
	@Override
	public void onResume() {
		super.onResume();
		
		// Rereads the answered ids from app state, which picks up answers saved while this screen
		// was paused.
		if (mAdapter != null) {
			CMEUser user = Global.getLoggedInCMEUser();
	        answeredSelfTests = appState.getAnsweredSelfTestsIds(user.getUsername());
			mAdapter.notifyDataSetChanged();
		}	
		
		Global appState = (Global)getApplicationContext(); 
		// Runs only when the pause lasted longer than the splash time. Example: with a splash time
		// of 60000 ms, a pause 90000 ms ago triggers it; it then either shows the splash screen or
		// starts a BackgroundThread, as the project's settings choose.
		if ((System.currentTimeMillis() - appState.getLatestPause()) > appState.getSplashTime() && this.shouldShowSplash) {
			this.shouldShowSplash = true;
			if (appState.getSL(appState.getProjectName()).isUseSplash()) {
				Intent intent = new Intent(this, SplashScreen.class);
				intent.putExtra("", "");
				startActivity(intent);
	        } else {
	        	BackgroundThread t = new BackgroundThread(this.getBaseContext(), appState);
				t.start();
	        }
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_cme_self_test_list, menu1);
	    ActionBarHelper.setImageFilter(menu1, this);
	    
	    // Initialize the search view
	    MenuItem searchItem = menu1.findItem(R.id.action_self_test_search);
	    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

	    // Assumes current activity is the searchable activity
	    android.support.v7.widget.SearchView searchView = (android.support.v7.widget.SearchView) MenuItemCompat.getActionView(searchItem);
	    // The search view submits to this activity's own searchable configuration, so results open
	    // in this same list screen.
	    searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
	    searchView.setIconifiedByDefault(false); // Do not iconify the widget; expand it by default
	    
	    // Pass data to the search view
	    Bundle appData = new Bundle();
        // The current list goes with the search so the results screen searches what this screen
        // holds.
        appData.putSerializable("self_test_list", mList); 
	    
	    searchView.setAppSearchData(appData);
    
	    // Marks the default sort that onCreate applied.
	    menu1.findItem(R.id.sort_time).setChecked(true);
	    
	    // Don't show the search menu item when it already is a search view
	    if (isSearching) {
	    	// A results screen cannot start another search from the menu.
	    	searchItem.setVisible(false);
	    }
    
		return super.onCreateOptionsMenu(menu1);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every sort option follows the same steps: sort mList, check the item, point the adapter
        // at the full sorted mList and redraw. The keyword selection is kept for the next dialog
        // but no longer applied.
        if (item.getItemId() == R.id.sort_title) { 
        	sortList(Sort.TITLE);
        	item.setChecked(true);
        	mAdapter.setData(mList);
    		mAdapter.notifyDataSetChanged();
        	
        } else if (item.getItemId() == R.id.sort_author_first) { 
        	sortList(Sort.AUTHOR_FIRST);
        	item.setChecked(true);
        	mAdapter.setData(mList);
    		mAdapter.notifyDataSetChanged();
        	
        } else if (item.getItemId() == R.id.sort_author_last) { 
        	sortList(Sort.AUTHOR_LAST);
        	item.setChecked(true);
        	mAdapter.setData(mList);
    		mAdapter.notifyDataSetChanged();
        	
        } else if (item.getItemId() == R.id.sort_time) { 
        	sortList(Sort.TIME);
        	item.setChecked(true);
        	mAdapter.setData(mList);
    		mAdapter.notifyDataSetChanged();
        	
        } else if (item.getItemId() == R.id.sort_grade_1) { 
        	sortList(Sort.GRADE_1);
        	item.setChecked(true);
        	mAdapter.setData(mList);
    		mAdapter.notifyDataSetChanged();
        	
        } else if (item.getItemId() == R.id.sort_grade_2) { 
        	sortList(Sort.GRADE_2);
        	item.setChecked(true);
        	mAdapter.setData(mList);
    		mAdapter.notifyDataSetChanged();
        	
        } else if (item.getItemId() == R.id.sort_youtube_views) { 
        	sortList(Sort.YOUTUBE_VIEWS);
        	item.setChecked(true);
        	mAdapter.setData(mList);
    		mAdapter.notifyDataSetChanged();
        	
        } else if (item.getItemId() == R.id.action_self_test_search) { 
        	// Selecting the search item also clears the keyword filter and shows the full list.
        	resetFilter();
        	
        } else if (item.getItemId() == R.id.action_filter) {
        	showFilterDialog();
        }
        // Always passes on to the superclass, so items not handled here still reach it.
        return super.onOptionsItemSelected(item);
    }
	
	/**
     * Called when the user selects the search button 
     */
    @Override
    public boolean onSearchRequested() {

        Bundle appData = new Bundle();
        appData.putSerializable("self_test_list", mList);
        // The search dialog is started with the current list as app data.
        startSearch(null, false, appData, false);

        return true;
    }
	
	// Here, we catch the search intent and add the self test list
    @Override
	public void startActivity(Intent intent) {
		
		// Every activity start from this screen passes through here; only search intents get mList
		// attached, so the results screen receives the list under the key onCreate reads.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			 
			intent.putExtra("self_test_list", mList);
		} 
		 super.startActivity(intent);
	}
    
    @Override
    protected void onNewIntent(Intent intent) { 
      // An incoming intent gets the current list attached before the superclass handles it.
      intent.putExtra("self_test_list", mList);
      super.onNewIntent(intent); 
    }

	@Override
	public Filter getFilter() {
		return null;
	}
	
	/**
	 * Collects every distinct non-empty keyword of mList, sorts them and shows them as checkboxes.
	 * The first time, all of them start selected. Each toggle changes mSelectedKeywords at once;
	 * OK rebuilds the shown list, while Cancel only closes and keeps the changed set for the next
	 * dialog.
	 */
	public void showFilterDialog() {
	  boolean first = false;
	  if (mSelectedKeywords == null) {
		  mSelectedKeywords = new HashSet<String>();
		  first = true;
	  }
		
	  HashSet<String> keySet = new HashSet<String>();
	  
	  for (CMESelfTest st : mList) {
		  // Keywords are read with length(), so every self test must carry non-null keywords.
		  if (st.getKeyword1().length() > 0) {
			  keySet.add(st.getKeyword1());
		  }
		  if (st.getKeyword2().length() > 0) {
			  keySet.add(st.getKeyword2());
		  }
		  if (st.getKeyword3().length() > 0) {
			  keySet.add(st.getKeyword3());
		  }
		  
		  // initialize mSelectedKeywords
		  if (first) {
			  if (st.getKeyword1().length() > 0) {
				  mSelectedKeywords.add(st.getKeyword1());
			  }
			  if (st.getKeyword2().length() > 0) {
				  mSelectedKeywords.add(st.getKeyword2());
			  }
			  if (st.getKeyword3().length() > 0) {
				  mSelectedKeywords.add(st.getKeyword3());
			  }
		  }
		  
		  LogHelper.debug(TAG, "k1: " + st.getKeyword1() + ", k2: " + st.getKeyword2() + ", k3: " + st.getKeyword3());
	  }
	  
	  // list, selected and keyList share indices, which lets the click callback map "which" back
	  // to a keyword.
	  final CharSequence[] list = new CharSequence[keySet.size()];
	  boolean[] selected = new boolean[list.length];
	  
	  final ArrayList<String> keyList = new ArrayList<String>(keySet);
	  // Sorting gives a stable alphabetical order, since HashSet iteration order is not defined.
	  Collections.sort(keyList);
	  
	  for (int i = 0; i < keyList.size(); i++) {
		  list[i] = keyList.get(i);
	  }
	  
	  for (int i = 0; i < keyList.size(); i++) {
		  LogHelper.debug(TAG, "keyList, " + i + ": " + keyList.get(i));
		  // Selected keywords no longer present in mList are not shown but stay in the set.
		  if (mSelectedKeywords.contains(keyList.get(i))) {
			   selected[i] = true;
		  }
	  }
	  
	  AlertDialog.Builder builder = new AlertDialog.Builder(CMESelfTestListView.this);
	  builder.setTitle(R.string.filter)
			 .setMultiChoiceItems(list, selected, new DialogInterface.OnMultiChoiceClickListener() {
		           @Override
				   public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					   String keyWord = keyList.get(which);
					   LogHelper.debug(TAG, "Keyword: " + keyList.get(which));
					   if (isChecked) {
						   mSelectedKeywords.add(keyWord);
					   } else if (mSelectedKeywords.contains(keyWord)) {
						   mSelectedKeywords.remove(keyWord);
					   }
				   }
			   })
			   .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						LogHelper.debug(TAG, "set Selected: " + String.valueOf(mSelectedKeywords));
						// Applies the selection in effect when OK is pressed.
						filterList();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {		
					@Override
					public void onClick(DialogInterface dialog, int id) {
				
					}
			   });

	  final Dialog dia = builder.create();
	  dia.show();
	}
	
	/**
	 * Keeps its own tableList and overrides getCount and getView, so the superclass's element
	 * storage stays empty and its type argument plays no part.
	 */
	public class SelfTestTableAdapter extends ArrayAdapter<HomeButton> {

		private LayoutInflater mInflater;
        private ArrayList<CMESelfTest> tableList;
        private View.OnClickListener mCellOnClick;
        /**
         * Statistics per self test id, loaded once when the adapter is built.
         */
        private HashMap<Integer, CMEStatistics> stats;
        /**
         * Up to two decimals with no trailing zeros: 4.333 shows as "4.33" and 4.0 as "4".
         */
        private DecimalFormat df = new DecimalFormat("#.##");
        
        public SelfTestTableAdapter(Context context, int resource, ArrayList<CMESelfTest> objects, View.OnClickListener cellOnClick) {
                super(context, resource);

                this.tableList = objects;
                this.mCellOnClick = cellOnClick;
                
                this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                
                // Sets the outer activity's appState field, which getView uses for dip sizes and
                // images.
                appState = (Global)context.getApplicationContext();
        		this.stats = appState.getCMEStatisticsMap(appState.getProjectName());
        }
        
        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        class ViewHolder {
        	TextView title;
    		ImageView disclosure;
    		ImageView star;
    		RelativeLayout headerHolder;
    		TextView subTitle;
    		RelativeLayout colorLayout;
        };
        
        public View getView(int position, View convertView, ViewGroup parent) {
				
        	SelfTestTableAdapter.ViewHolder holder;
        	
            // Inflation and the fixed visibility and text size happen only for new rows; recycled
            // rows reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.cme_cell, parent, false);
	            
                holder = new SelfTestTableAdapter.ViewHolder();
	            holder.title = (TextView)convertView.findViewById(R.id.cme_cell_title);
	            holder.subTitle = (TextView)convertView.findViewById(R.id.cme_cell_sub_title);
	            holder.star = (ImageView)convertView.findViewById(R.id.cme_cell_star);
	            holder.disclosure = (ImageView)convertView.findViewById(R.id.cme_cell_disclosure_arrow);
	            holder.headerHolder = (RelativeLayout)convertView.findViewById(R.id.cme_cell_header_holder);
	            holder.colorLayout = (RelativeLayout)convertView.findViewById(R.id.cme_cell_category_color);
	            
	           	holder.star.setVisibility(View.GONE);
	           	holder.headerHolder.setVisibility(View.GONE);
	           	holder.colorLayout.setVisibility(View.GONE);
	   
	           	holder.title.setTextSize(20);
                
                convertView.setTag(holder);
            } else {
                holder = (SelfTestTableAdapter.ViewHolder)convertView.getTag();
            }
            
            // position indexes the current tableList, which is either the sorted mList or a
            // filtered copy.
            CMESelfTest cme = tableList.get(position);
            
            holder.title.setText(cme.getTitle());
            
            // Subtitle lines are: presenter name if known, then the date span, then statistics
            // lines when this test has stats.
            String subTitle = "";
            if (presenters.containsKey(cme.getPresenterId())) {
            	CMEPresenter pres = presenters.get(cme.getPresenterId());
            	subTitle = pres.getFirstName() + " " + pres.getLastName();
            }
            
            // The newline is added only after a name, so without a presenter the date span is the
            // first line.
            if (subTitle.length() > 0) {
            	subTitle = subTitle + "\n" + cme.getDateSpan();
            } else {
            	subTitle = subTitle + cme.getDateSpan();
            }
            
            if (stats.containsKey(cme.getId())) {
            	CMEStatistics stat = stats.get(cme.getId());
            	
            	// Adds both grades out of 5 with the vote count and the YouTube views, formatted
            	// by df.
            	subTitle = subTitle + "\nL\u00e4randem\u00e5l: " + df.format(stat.getGrade1()) + " av 5 ("
            			+ stat.getNbrOfVotes() + " r\u00f6ster)"
            			+ "\nFramf\u00f6rande: " + df.format(stat.getGrade2()) + " av 5 ("
            			+ stat.getNbrOfVotes() + " r\u00f6ster)"
            			+ "\nYoutube-visningar: " + stat.getYoutubeViews();
            }
            
            // With no subtitle the subtitle view is hidden and the title is padded instead;
            // recycled rows reset both branches, so no old state remains.
            if (subTitle.length() == 0) {
            	holder.subTitle.setVisibility(View.GONE);
            	holder.title.setPadding(0, appState.getDip(10), 0, appState.getDip(20));
            } else {
            	holder.subTitle.setText(subTitle);
            	holder.subTitle.setVisibility(View.VISIBLE);
            	holder.title.setPadding(0, 0, 0, 0);
            }
            
            LogHelper.debug(TAG, "id: " + cme.getId() + ", answered: " + answeredSelfTests);
            
            // Answered tests show a 25 dp check icon and all others an arrow, both set on every
            // bind because rows are recycled.
            if (answeredSelfTests.contains(cme.getId())) {
            	ImageHelper.setImageToView("icon_check_green.png", "", null, holder.disclosure,
            			appState.getDip(25), appState.getDip(25), R.drawable.icon_check_green, false, appState);
            } else {
            	ImageHelper.setImageToView("icon_arrow_right_trim.png", "", null, holder.disclosure,
            			appState.getDip(25), appState.getDip(25), R.drawable.icon_arrow_right_trim, false, appState);
            }
            
            // The listener and self-test tag are set on every bind so a recycled row never opens
            // the test it showed before.
            convertView.setOnClickListener(mCellOnClick);
            convertView.setTag(R.id.cme_cell_title, cme);
           
            return convertView;
        }
        
        @Override
        public int getCount() {
            return tableList.size();
        }
        
        /**
         * Only swaps the list reference; callers must call notifyDataSetChanged for the ListView
         * to redraw.
         */
        public void setData(ArrayList<CMESelfTest> list) {
        	this.tableList = list;
        }
	}
}
