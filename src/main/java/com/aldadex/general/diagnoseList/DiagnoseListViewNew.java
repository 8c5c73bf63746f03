/*
 * Shows diagnoses grouped by category in an expandable, animated list, taken either from a parsed
 * list file or from the app-wide favorites list, and optionally filtered by a search query.
 * onCreate builds mList, the ordered list of category groups, and the adapter reads it by position
 * for both the group title rows and the content rows. Tapping a diagnosis toggles it in the
 * favorites and redraws the star icons. In favorites mode a sort menu item switches on
 * drag-and-drop, and each group swap writes the flattened group order back to the favorites. The
 * titles of expanded groups are saved with the instance state and expanded again on recreation.
 */
package com.aldadex.general.diagnoseList;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.plist.PlistHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.TouchViewDraggableManager;
import com.nhaarman.listviewanimations.itemmanipulation.expandablelistitem.ExpandableListItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class DiagnoseListViewNew extends SlidingMenuActivity implements Filterable {
	private static final String TAG = "DiagnoseListViewNew";
	
	public static final String LIST_TYPE = "listType";
	
	/**
	 * Read in onResume together with the pause timestamp to decide whether the splash or
	 * background refresh runs when the activity comes back.
	 */
	public boolean shouldShowSplash = true;
	private String titleText;
	private String filename;
	/**
	 * Chooses the data source, expands every group on a fresh start, hides the search item and is
	 * the only mode in which the sort item appears.
	 */
	private boolean isFavorites;
	/**
	 * Set only when the activity was launched with ACTION_SEARCH; the query is then matched
	 * case-insensitively against category, title and code.
	 */
	private boolean isSearching;
	private String searchString;
	
	/**
	 * Cache of inflated diagnosis row views keyed by Diagnose id, reused on every content bind so
	 * rows are not inflated again when groups are redrawn.
	 */
	private HashMap<Integer, View> mContentViews = new HashMap<Integer, View>();
	
	private DynamicListView mListView;
	private MyExpandableListItemAdapter adapter;
	private Global appState;
	/**
	 * True while the sort mode is on: title rows show the drag handle instead of the arrow and
	 * lose their expand/collapse click listener.
	 */
	private boolean mInEdit;
	
	/**
	 * The three icons are loaded once in onCreate as 28 dip squares and shared by every row.
	 */
	private Bitmap dragIcon;
	private Bitmap arrowRight;
	private Bitmap arrowDown;
	
	/**
	 * Read directly by the adapter's getCount, getItemId and view methods, so reordering it in
	 * swapItems changes what is drawn without rebuilding the adapter.
	 */
	private ArrayList<GroupItem> mList;
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagnose_list_view_new);
		appState = (Global)getApplicationContext();
		Bundle receiveBundle = getIntent().getExtras();
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		
		titleText = "";

		// Every extra is optional; a missing key leaves title as "", filename null and isFavorites
		// false.
		if(receiveBundle != null && receiveBundle.containsKey("title")) {
			titleText = receiveBundle.getString("title");
		}
		if(receiveBundle != null && receiveBundle.containsKey("filename")) {
			filename = receiveBundle.getString("filename");
		}
		if(receiveBundle != null && receiveBundle.containsKey("isFavorites")) {
			isFavorites = receiveBundle.getBoolean("isFavorites");
		}
    	
    	dragIcon = ImageHelper.loadImage("icon_reorder.png", "", R.drawable.icon_reorder, appState.getDip(28), appState.getDip(28), appState);
    	arrowRight = ImageHelper.loadImage("icon_arrow_right_trim.png", "", R.drawable.icon_arrow_right_trim, appState.getDip(28), appState.getDip(28), appState);
    	arrowDown = ImageHelper.loadImage("icon_arrow_down_trim.png", "", R.drawable.icon_arrow_down_trim, appState.getDip(28), appState.getDip(28), appState);
    	
    	Intent intent = getIntent();
    	
    	// A search launch takes filename and title from its own extras, which startActivity below
    	// adds whenever this activity fires a search.
    	if(Intent.ACTION_SEARCH.equals(intent.getAction())) {
    		isSearching = true;
    		if(intent != null &&
    				Intent.ACTION_SEARCH.equals(intent.getAction())) {
    			searchString = intent.getStringExtra(SearchManager.QUERY);
    			filename = intent.getStringExtra("filename");
    			titleText = intent.getStringExtra("title");
    		} else {
    			searchString = "";
    		}
    	}
    	
    	LogHelper.debug(TAG, "isSearching: " + isSearching + ", searchString: " + searchString);
    	
    	setActionBarTitle(titleText);
    	LogHelper.debug(TAG, "Diagnose, filename: " + filename);
    	
    	ArrayList<Diagnose> list;
    	// Favorites mode ignores filename and uses the list held by Global.
    	if(!isFavorites) {
    		list = PlistHelper.parseDiagnoseList(filename, appState.getProjectName(), appState);
    	} else {
    		list = appState.getDiagnoseFavoritesList();
    	}
    	
    	ArrayList<GroupItem> items = new ArrayList<GroupItem>();
        for(Diagnose dia : list) {
        	// Diagnoses are grouped by their category
        	GroupItem gi = new GroupItem();
        	gi.title = dia.getCategory();
        	
        	//If searching only add items if contains string
			if(isSearching && !dia.getCategory().toLowerCase().contains(searchString.toLowerCase())
					&& !dia.getTitle().toLowerCase().contains(searchString.toLowerCase())
					&& !dia.getCode().toLowerCase().contains(searchString.toLowerCase())) {
				// A diagnosis is kept when any one field matches, e.g. the query "ab" keeps a
				// diagnosis whose code is "AB12" even if title and category do not contain it.
				continue;
			}
        	// GroupItem equality is by title only, so the throwaway gi finds an existing group of
        	// the same category; groups keep the order of their first appearance, e.g. categories
        	// A, B, A give A:[first, third], B:[second].
        	if(items.contains(gi)) {
        		items.get(items.indexOf(gi)).items.add(dia);
        	} else {
        		gi.items = new ArrayList<Diagnose>();
        		gi.items.add(dia);
        		items.add(gi);
        	}
        }
        
        mList = items;
        
        
        // The clicked row carries its Diagnose under the R.id.program_cell_title tag set in
        // getContentView; after the toggle only the stars are redrawn, mList itself is not
        // rebuilt.
        View.OnClickListener starOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogHelper.debug(TAG, "Cell on click");
				
				Diagnose dia = (Diagnose)v.getTag(R.id.program_cell_title);
				appState.addOrDeleteDiagnoseToDiagnoseFavorites(dia);
				
				adapter.notifyDataSetChanged();
			}
        };
        
        mListView = (DynamicListView)findViewById(R.id.activity_dynamiclistview_listview);
        // The adapter constructor adds every group of mList, so mList must be filled before this
        // line.
        adapter = new MyExpandableListItemAdapter(this, starOnClick);
        mListView.setAdapter(adapter);
        
        LogHelper.debug(TAG, "onCreate, savedInstanceState: " + savedInstanceState);
        
        // Saved entries are group titles, so each is expanded at its position in the rebuilt mList;
        // a fresh favorites start opens every group instead.
        if(savedInstanceState == null && isFavorites) {
        	for(int i = 0; i < mList.size(); i++) {
	        	adapter.expand(i);
	        }
        } else if(savedInstanceState != null && savedInstanceState.containsKey("expanded_groups")) {
        	ArrayList<String> expandedGroups = savedInstanceState.getStringArrayList("expanded_groups");
        	for(String title : expandedGroups) {
        		GroupItem gi = new GroupItem();
        		gi.title = title;
        		int i = mList.indexOf(gi);
        		if(i >= 0) {
        			adapter.expand(i);
        		}
	        }
        }
	}
	
	/**
	 * Drag can start from the view with id list_row_draganddrop_touchview or from the handle's
	 * touch listener in getTitleView; every group is collapsed on entry to sort mode.
	 */
	private void enableDragAndDrop() {
        mListView.enableDragAndDrop();
        mListView.setDraggableManager(new TouchViewDraggableManager(R.id.list_row_draganddrop_touchview));
        mListView.setOnItemMovedListener(new MyOnItemMovedListener());
        for(int i = 0; i < mList.size(); i++) {
        	adapter.collapse(i);
        }
    }

    /**
     * Reverts the three list settings made by enableDragAndDrop; groups stay collapsed.
     */
    private void disableDragAndDrop() {
        mListView.disableDragAndDrop();
        mListView.setDraggableManager(null);
        mListView.setOnItemMovedListener(null);
    }
	
	/**
	 * Each list row is one category: a title view plus a content view holding all of that
	 * category's diagnoses.
	 */
	private class MyExpandableListItemAdapter extends ExpandableListItemAdapter<GroupItem> {
		private final Context mContext;
		private LayoutInflater inflater;
		private View.OnClickListener starListener;
		
        public MyExpandableListItemAdapter(final Context context, View.OnClickListener starListener) {
            super(context, R.layout.activity_expandablelistitem_card, R.id.activity_expandablelistitem_card_title, R.id.activity_expandablelistitem_card_content);
            mContext = context;
            inflater = LayoutInflater.from(context);
            this.starListener = starListener;

            for(GroupItem group : mList) {
            	add(group);
            }
        }
        
        @Override
        public int getCount() {
        	return mList.size();
        }
        
        @Override
        public long getItemId(final int position) {
        	// Ids come from the category title's hash, so a group keeps its id while it moves
        	// during a swap; titles with equal hashes would share an id.
        	return mList.get(position).title.hashCode();
        }
        
        @Override
        public boolean hasStableIds() {
        	return true;
        }

        @Override
        @NonNull
        public View getTitleView(final int position, final View convertView, @NonNull final ViewGroup parent) {
        	GroupItem item = mList.get(position);
        	GroupHolder holder;
            View l;
            if(convertView == null) {
            	holder = new GroupHolder();
            	l = inflater.inflate(R.layout.diagnose_group_item, parent, false);
            	
            	holder.title = (TextView)l.findViewById(R.id.textTitle);
            	holder.manualSort = (ImageView)l.findViewById(R.id.diagnose_group_item_manual_sort);
            	holder.manualSort.setImageBitmap(dragIcon);
            	holder.arrow = (ImageView)l.findViewById(R.id.diagnose_group_item_arrow);
            	l.setTag(holder);
            } else {
                l = convertView;
                holder = (GroupHolder)l.getTag();
            }
            
            holder.title.setText(item.title);
            if(mInEdit) {
            	holder.arrow.setVisibility(View.INVISIBLE);
            	holder.manualSort.setVisibility(View.VISIBLE);
            	// ACTION_DOWN on the handle starts dragging this group's position; returning false
            	// lets the event continue to other handlers.
            	holder.manualSort.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_DOWN) {
							mListView.startDragging(position);
						}
						return false;
					}
            	});
            } else {
            	holder.arrow.setVisibility(View.VISIBLE);
            	holder.manualSort.setVisibility(View.GONE);
            	holder.manualSort.setOnTouchListener(null);
            	
            	// The arrow image is reset on every bind because recycled title views may carry
            	// another group's state.
            	if(isExpanded(position)) {
            		holder.arrow.setImageBitmap(arrowDown);
            	} else {
            		holder.arrow.setImageBitmap(arrowRight);
            	}
            }
            
            //Click on list item expands/collapses the group and updates the arrow
            if(!mInEdit) {
	            l.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The visible row is found by offsetting the position by the first visible
						// position, e.g. position 7 with first visible 5 gives child 2; if the row
						// is off screen nothing happens.
						View view = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
						if(view != null) {
							ImageView arrow = (ImageView)view.findViewById(R.id.diagnose_group_item_arrow);
							if(adapter.isExpanded(position)) {
								adapter.collapse(position);
								arrow.setImageBitmap(arrowRight);
							} else {
								adapter.expand(position);
								arrow.setImageBitmap(arrowDown);
							}
						}
					}
	            });
            } else {
            	l.setOnClickListener(null);
            }
            
            return l;
        }
        
        @SuppressWarnings("unchecked")
        @Override
        @NonNull
        public View getContentView(final int position, final View convertView, @NonNull final ViewGroup parent) {
            View l;
            ChildHolder holder;
            ArrayList<Diagnose> list = mList.get(position).items;
            if (convertView == null) {
            	holder = new ChildHolder();
            	l = inflater.inflate(R.layout.diagnose_child_item_holder, parent, false);
            	holder.ll = (LinearLayout)l.findViewById(R.id.diagnose_child_item_holder_layout);
            } else {
                l = convertView;
                holder = (ChildHolder)l.getTag();
            }
            
            // A recycled convertView still holds the previous group's rows, so the layout is
            // cleared before this group's rows are added.
            holder.ll.removeAllViews();
            ChildInnerHolder cih;
            for(int i = 0; i < list.size(); i++) {
            	View view;
            	Diagnose dia = list.get(i);
            	// Rows are reused from mContentViews by Diagnose id, so diagnoses sharing an id
            	// share one view.
            	if(mContentViews.containsKey(dia.getId())) {
            		view = mContentViews.get(dia.getId());
            		cih = ((ChildInnerHolder)view.getTag());
            	} else {
            		cih = new ChildInnerHolder();
            		view = inflater.inflate(R.layout.diagnose_child_item, parent, false);
            		
            		cih.title = (TextView)view.findViewById(R.id.textTitle);
            		cih.code = (TextView)view.findViewById(R.id.textHint);
            		cih.star = (ImageView)view.findViewById(R.id.diagnose_child_star);
            		
            		view.setTag(cih);
            	}
            	
            	cih.title.setText(dia.getTitle());
            	cih.code.setText(dia.getCode());
            	// The star is read from the current favorites at bind time, which is why
            	// notifyDataSetChanged after a toggle updates it.
            	if(appState.diagnoseIsInFavorites(dia)) {
            		cih.star.setImageDrawable(appState.getStarSelected());
            	} else {
            		cih.star.setImageDrawable(appState.getStar());
            	}
            	
            	view.setOnClickListener(starListener);
            	// Stored under a resource id so it does not overwrite the ChildInnerHolder kept in
            	// the plain tag.
            	view.setTag(R.id.program_cell_title, dia);
            	
            	mContentViews.put(dia.getId(), view);
            	LogHelper.debug(TAG, "holder.ll: " + holder.ll + ", view: " + view);
            	// Cached views may still be attached to another group's layout
            	if(view.getParent() != null) {
            		((ViewGroup) view.getParent()).removeView(view);
            	}
            	holder.ll.addView(view);
            }
            // On first inflation this is where the holder is attached, so a later bind with this
            // convertView can read it back.
            l.setTag(holder);
            return l;
        }
        
        @Override
        public void swapItems(final int positionOne, final int positionTwo) {
        	GroupItem g1 = mList.get(positionOne);
        	
        	mList.set(positionOne, mList.get(positionTwo));
        	mList.set(positionTwo, g1);
        	
        	//Save to Global
        	ArrayList<Diagnose> newList = new ArrayList<Diagnose>();
            for(GroupItem gi : mList) {
            	for(Diagnose dia : gi.items) {
            		if(appState.diagnoseIsInFavorites(dia)) {
            			newList.add(dia);
            		}
            	}
            }
            appState.setDiagnoseFavoritesList(newList);
            
        	notifyDataSetChanged();
        }
	}
	
	/**
	 * One category and its diagnoses; equals and hashCode compare only the title, which is what
	 * lets onCreate merge diagnoses into existing groups.
	 */
	private static class GroupItem {
		String title;
		ArrayList<Diagnose> items = new ArrayList<Diagnose>();
		
		@Override
		public int hashCode() {
			return title.hashCode();
		}
		
		@Override
		public boolean equals(Object o) {
			GroupItem gi = (GroupItem)o;
			return title.equals(gi.title);
		}
	}
	
	/**
	 * Holds the views of one title row, kept in that row's tag.
	 */
	private static class GroupHolder {
		TextView title;
		ImageView arrow;
		ImageView manualSort;
	}
	
	/**
	 * Holds the layout that receives a group's diagnosis rows.
	 */
	private static class ChildHolder {
		LinearLayout ll;
	}
	
	/**
	 * Holds the views of one diagnosis row, kept in the row's plain tag.
	 */
	private static class ChildInnerHolder {
		TextView title;
		TextView code;
		ImageView star;
	}
	
	private static class ChildItem {
		String title;
		String hint;
	}
	
	@Override
    public void onPause() {
    	super.onPause();
    	// The timestamp is compared with the splash time in onResume.
    	appState.setLatestPause(System.currentTimeMillis());
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	Global appState = (Global)getApplicationContext();
    	// When the app was away longer than the splash time, the project's setting picks between
    	// starting SplashScreen and running a BackgroundThread.
    	if((System.currentTimeMillis() - appState.getLatestPause()) > appState.getSplashTime() && this.shouldShowSplash) {
    		this.shouldShowSplash = true;
	    	if(appState.getSL(appState.getProjectName()).isUseSplash()) {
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
   	public boolean onCreateOptionsMenu(Menu menu) {
   		MenuInflater inflater = getMenuInflater();
   		inflater.inflate(R.menu.menu_diagnoses, menu);

   		ActionBarHelper.setImageFilter(menu, this);
   		
   		MenuItem searchItem = menu.findItem(R.id.action_diagnoses_search);
		SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView)MenuItemCompat.getActionView(searchItem);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(false);
		ActionBarHelper.setImageFilterToSearchView(searchView, this);
		
		MenuItem editItem = menu.findItem(R.id.action_diagnoses_sort);
		
		// Search is offered only in the unfiltered, non-favorites list; the sort item only in
		// favorites and not while sorting.
		if(isSearching || this.isFavorites) {
			searchItem.setVisible(false);
		}
		
		if(mInEdit || !this.isFavorites) {
			editItem.setVisible(false);
		}
   		
   		return super.onCreateOptionsMenu(menu);
   	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
	    	case R.id.action_diagnoses_sort:
	    		// The button label switches between sort and done, and notifyDataSetChanged
	    		// rebinds the title rows so handles and arrows follow mInEdit.
	    		if(mInEdit) {
	    			item.setTitle(R.string.sort);
	    			disableDragAndDrop();
	    		} else {
	    			item.setTitle(R.string.done);
	    			enableDragAndDrop();
	    		}
	    		mInEdit = !mInEdit;
	    		adapter.notifyDataSetChanged();
	    		break;
    	}
    	 
    	return super.onOptionsItemSelected(item);
    }
    
    @Override
	public boolean onSearchRequested() {
		Bundle appData = new Bundle();
		appData.putString("title", titleText);
		appData.putString("filename", filename);
		appData.putBoolean("search", true);
		startSearch(null, false, appData, false);
		return true;
	}
	
	@Override
	public void startActivity(Intent intent) {
		// Search intents, such as those from the SearchView, get the current title and filename so
		// the new instance's onCreate can read them.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
		    intent.putExtra("title", titleText);
		    intent.putExtra("filename", filename);
		    intent.putExtra("search", true);
		}
		super.startActivity(intent);
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
		// Adds the same extras as startActivity before passing the intent on.
		intent.putExtra("title", titleText);
	    intent.putExtra("filename", filename);
	    intent.putExtra("search", true);
        super.onNewIntent(intent);
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogHelper.debug(TAG, "onSaveInstanceState()");
		
		// Records titles of expanded groups; onCreate expands the groups with the same titles
		// after recreation.
		ArrayList<String> expandedGroups = new ArrayList<String>();
		for(int i = 0; i < mList.size(); i++) {
			if(adapter.isExpanded(i)) {
				expandedGroups.add(mList.get(i).title);
			}
		}
		LogHelper.debug(TAG, "onSaveInstanceState, expandedGroups: " + expandedGroups);
		
		outState.putStringArrayList("expanded_groups", expandedGroups);
		super.onSaveInstanceState(outState);
	}
    
	private class MyOnItemMovedListener implements OnItemMovedListener {
		
		MyOnItemMovedListener() {}
		
		@Override
		public void onItemMoved(final int originalPosition, final int newPosition) {
			// The data swap itself happens in swapItems; this only rebinds the rows after the
			// move.
			adapter.notifyDataSetChanged();
		}
	}
	
	private static class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
	    
	    private final DynamicListView mListView;
	    
	    MyOnItemLongClickListener(final DynamicListView listView) {
	        mListView = listView;
	    }

	    @Override
	    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
	    	LogHelper.debug(TAG, "onItemLongClick, pos: " + position + ", mListView: " + mListView);
	        if(mListView != null) {
				// Header rows are subtracted so the drag index counts list items only, e.g.
				// position 3 with one header drags item 2.
				mListView.startDragging(position - mListView.getHeaderViewsCount());
	        }
	        return true;
	    }
	}

	@Override
	public Filter getFilter() {
		// Filtering is not supported
		return null;
	}
}
