/*
 * Lists the push messages or news-feed items stored in Global, newest first, in a staggered grid.
 * onCreate copies the matching entries into mPushes, sorts them and attaches PushTableAdapter,
 * which draws each cell from mPushes and the shared read-id set. Tapping a cell marks that item
 * read and opens a dialog with its text. Leaving the screen marks every listed item read.
 */
package com.aldadex.general.push;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.DateHelper;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.etsy.android.grid.StaggeredGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class PushListView extends SlidingMenuActivity {
    private static final String TAG = "PushListView";
    
    public static final String IS_NEWS_FEED = "is_news_feed";
    
    private ArrayList<SentPush> mPushes;
    private HashSet<Integer> mReadPushes;
    /**
     * Chooses which flag filters the list; it stays false when the intent has no extras.
     */
    private boolean mIsNewsFeed;

    protected StaggeredGridView gridView;
    protected int mColumns;

    private Global appState;
    private PushTableAdapter mAdapter;
    
    /**
     * Used for cell dates when the US time setting is off, giving values such as year-month-day
     * followed by 24-hour hours and minutes.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushes);
        
        Helper.setBackgroundColorToView(findViewById(R.id.main_background));
        Bundle receiveBundle = getIntent().getExtras();
        
        appState = ((Global)this.getApplicationContext());
        
        if (receiveBundle != null) {
            mIsNewsFeed = receiveBundle.getBoolean(IS_NEWS_FEED, false);
        }
        
        mColumns = getResources().getInteger(R.integer.cols_portrait);
        
        ActionBar actionBar = getSupportActionBar();
        getIntent().setAction(Intent.ACTION_VIEW);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBarHelper.setup(actionBar, this);
        
        if (receiveBundle != null) {
            setActionBarTitle(receiveBundle.getString("title", ""));
        } else {
            setActionBarTitle("");
        }

        ArrayList<SentPush> tempList = appState.getPushList();
        mPushes = new ArrayList<SentPush>();
        
        // In news-feed mode only isNewsFeed entries are kept; otherwise only isPush entries. An
        // entry with both flags would appear on both screens, and one with neither flag on no
        // screen.
        for (SentPush sp : tempList) {
            if (mIsNewsFeed) {
                if (sp.isNewsFeed()) {
                    mPushes.add(sp);
                }
            } else {
                if (sp.isPush()) {
                    mPushes.add(sp);
                }
            }
        }
        
        // The same set is checked in getView to hide the unread marker.
        mReadPushes = appState.getReadPushIds();
        
        // Sorts in descending order of getWhen, so the newest item is at position 0; for example,
        // items from Monday and Wednesday are listed Wednesday first.
        Collections.sort(mPushes, new Comparator<SentPush>() {
            @Override
            public int compare(SentPush lhs, SentPush rhs) {
                return lhs.getWhen().after(rhs.getWhen()) ? -1 : lhs.getWhen().before(rhs.getWhen()) ? 1 : 0; 
            }
        });
        
        // List grid controls
        gridView = (StaggeredGridView) findViewById(R.id.pushes_list_grid_view);
        
        // A saved column count replaces the resource default. Above one column, landscape gets one
        // more column (for example, 2 portrait gives 3 landscape); a single column stays single in
        // both orientations.
        if (savedInstanceState != null) {
            mColumns = savedInstanceState.getInt("cols", getResources().getInteger(R.integer.cols_portrait));
            
            if (mColumns > 1) {
                gridView.setColumnCountPortrait(mColumns);
                gridView.setColumnCountLandscape(mColumns + 1);
            } else {
                gridView.setColumnCountPortrait(1);
                gridView.setColumnCountLandscape(1);
            }
        }
        
        // Cell clicks
        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getView stores the cell's SentPush under this id, separate from the holder kept
                // as the view's default tag.
                SentPush push = (SentPush)v.getTag(R.id.push_cell_title);
                LogHelper.debug(TAG, "Push: " + push);
                AlertDialog.Builder builder = new AlertDialog.Builder(PushListView.this);
                builder.setTitle(push.getTitle())
                    .setMessage(push.getMessage())
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                // The returned set replaces the local copy, and the refresh runs before the dialog
                // opens, so the tapped cell's unread marker is hidden at once.
                mReadPushes = appState.addReadPushId(push.getId());
                mAdapter.notifyDataSetChanged();
                
                AlertDialog dia = builder.create();
                dia.show();
            }
        };
        
        // List grid adapter
        mAdapter = new PushTableAdapter(this, R.id.photo, ocl);
        gridView.setAdapter(mAdapter);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        appState.setLatestPause(System.currentTimeMillis());
        
        // Every id shown in this list is added to the read set, whether the user opened the item
        // or not.
        HashSet<Integer> readIds = new HashSet<Integer>();
        
        for (SentPush push : mPushes) {
            readIds.add(push.getId());
        }
        
        appState.addReadPushIds(readIds);
    }
    
    @Override
    public void onResume() {
        super.onResume();

    }
    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_empty, menu);
        
        ActionBarHelper.setImageFilter(menu, this);
        
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    
    /**
     * Although it extends ArrayAdapter, it holds no items of its own. Its count and cells come
     * from the activity's mPushes, so the list is the one built in onCreate.
     */
    public class PushTableAdapter extends ArrayAdapter<Push> {
        private LayoutInflater mInflater;
        private View.OnClickListener mCellOnClick;
        
        public PushTableAdapter(Context context, int textViewResourceId, View.OnClickListener cellOnClick) {
            super(context, textViewResourceId);
            mCellOnClick = cellOnClick;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // This assigns the activity's appState field, the same object that onCreate already
            // set.
            appState = ((Global) context.getApplicationContext());        
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // New cells are inflated once and keep their TextViews in a ViewHolder. Recycled cells
            // reuse the holder, so there are no repeated findViewById calls.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.push_cell, parent, false);
                holder = new ViewHolder();
                holder.title = (TextView)convertView.findViewById(R.id.push_cell_title);
                holder.message = (TextView)convertView.findViewById(R.id.push_cell_message);
                holder.date = (TextView)convertView.findViewById(R.id.push_cell_date);
                holder.read = (TextView)convertView.findViewById(R.id.push_cell_read);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            SentPush push = mPushes.get(position);
            SettingsList sl = appState.getSL();
            
            LogHelper.debug(TAG, "getView: " + push.getTitle());
            LogHelper.debug("getView()", "title: " + push.getTitle());
            holder.title.setText(push.getTitle());
            holder.message.setText(push.getMessage());
            
            // The project settings choose between the US date format from DateHelper and the fixed
            // sdf pattern.
            if (sl.isUseUSTimeSettings()) {
                holder.date.setText(DateHelper.convertToUSDateTimeFormat(push.getWhen()));
            } else {
                holder.date.setText(sdf.format(push.getWhen()));
            }
            
            // The unread marker shows only when this push id is missing from the read set.
            if (mReadPushes.contains(push.getId())) {
                holder.read.setVisibility(View.GONE);
            } else {
                holder.read.setVisibility(View.VISIBLE);
            }
            
            // Set cell click events
            convertView.setOnClickListener(mCellOnClick);
            
            // Use setTag to pass the push to on click events
            convertView.setTag(R.id.push_cell_title, push);
            
            return convertView;
        }
        
        @Override
        public int getCount() {
            return mPushes.size();
        }

        
        class ViewHolder {
            TextView title;
            TextView message;
            TextView date;
            TextView read;
        }
    }
}
