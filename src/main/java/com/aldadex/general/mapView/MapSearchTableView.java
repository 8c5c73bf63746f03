/*
 * Lists the rooms of the map object passed in the intent, first renaming each entry to a room name
 * from the application state or, when that name is empty, to its full room string. The adapter is
 * created only in sortListWithKey, which sorts the list, refreshes the adapter's sections and
 * scrolls back to the top, so the list stays empty until that method is called. While scrolling, a
 * fixed header shows the section key of the first visible row. On resume after a pause longer than
 * the splash time, it either opens the splash screen or starts a background thread.
 */
package com.aldadex.general.mapView;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.Comparators.RoomExhibitorMapComparator;
import com.aldadex.general.Comparators.RoomExhibitorNameMapComparator;
import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.enums.Sort;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MapSearchTableView extends SlidingMenuActivity implements AbsListView.OnScrollListener, Filterable {

    private static final String TAG = "MapSearchTableView";

    protected ListView listView;
    protected MapSearchTableAdapter adapter;
    protected ArrayList<MapRoomObject> mapList;
    private TextView sectionHeader;
    /**
     * Flips on each jiggleWidth call so the list width alternates between one pixel narrower and
     * back.
     */
    private boolean FLAG_THUMB_PLUS = true;
    protected boolean isSearching = false;
    protected Sort currentSort;
    protected ListType listType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_search_list);

        // set background color
        Helper.setBackgroundColorToView(findViewById(R.id.main_background));

        // set action bar look and feel
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBarHelper.setup(actionBar, this);
        this.setActionBarTitle(this.getString(R.string.search_map_text));

        // Needs a MapObject in the extras under "map_object".
        MapObject mo = (MapObject) getIntent().getExtras().get("map_object");

        this.currentSort = Sort.ROOM_MAP_EXHIBITOR;
        Global appState = (Global) getApplicationContext();

        mapList = appState.getMapRoomList(mo.getId(), appState.getProjectName());
        for (MapRoomObject mro : mapList) {
            String room = appState.getNameFromRoomId(mro.getId());
            // An empty room name falls back to the full room string, so every entry ends up with a
            // display name.
            if (room.length() > 0) {
                mro.setExhibitorName(room);
            }
            else {
                mro.setExhibitorName(mro.getRoomFull());
            }

            LogHelper.debug(TAG, "RoomId: " + mro.getId() + ", Room: " + room);
        }

        sectionHeader = (TextView) findViewById(R.id.section_header);
        listView = (ListView) findViewById(R.id.slide_abstract_list);
        // A cache colour hint of 0 makes the scrolling cache transparent.
        listView.setCacheColorHint(0);
        listView.setOnScrollListener(this);
        listView.setFastScrollEnabled(false);

    }

    @Override
    public void onPause() {
        super.onPause();

        Global appState = (Global) getApplicationContext();
        // Stores the pause time that onResume compares against.
        appState.setLatestPause(System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        super.onResume();

        Global appState = (Global) getApplicationContext();
        // Both times come from System.currentTimeMillis, so the difference is in milliseconds.
        if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime()) {
            if (appState.getSL(appState.getProjectName()).isUseSplash()) {
                Intent intent = new Intent(this, SplashScreen.class);
                intent.putExtra("", "");
                startActivity(intent);
            }
            else {
                BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
                t.start();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // The action bar home button closes this screen; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            this.finish();

            handled = true;
        }

        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Sorts by the chosen key, then brings the adapter's data, sections and scroll position in
     * line with the new order.
     */
    protected void sortListWithKey(Sort key, View sharedView, View.OnClickListener cl) {
        listView.setFastScrollEnabled(false);
        this.currentSort = key;

        Comparator<Object> c = null;
        switch (currentSort) {
            case ROOM_MAP_EXHIBITOR:
                c = new RoomExhibitorNameMapComparator();
                break;
            case ROOM:
                c = new RoomExhibitorMapComparator();
                break;
        }
        Collections.sort(mapList, c);
        jiggleWidth();
        // The adapter and its click listener are set only on the first call; later calls reuse
        // them and cl is ignored.
        if (adapter == null) {
            adapter = new MapSearchTableAdapter(this, R.layout.custom_row_view, R.id.title, mapList, key, this.listType, cl);
            listView.setAdapter(adapter);
        }
        adapter.setData(mapList);
        adapter.notifyDataSetChanged();

        // Rebuilds sections from the newly sorted list so headers and indexer positions match the
        // new order.
        adapter.updateSectionList(key);
        listView.setFastScrollEnabled(false);
        // Posting defers the jump to the top until after the list has handled the data change.
        listView.post(new Runnable() {

            @Override
            public void run() {
                listView.setSelection(0);

            }
        });

    }

    /**
     * Changes the width by one pixel, down and up in turn, so two calls restore it: 480 becomes
     * 479, then 480 again. Nothing happens before the list has a measured width.
     */
    protected void jiggleWidth() {
        if (listView.getWidth() > 0) {
            int newWidth = 0;
            if (FLAG_THUMB_PLUS) {
                newWidth = listView.getWidth() - 1;
            }
            else {
                newWidth = listView.getWidth() + 1;
            }
            ViewGroup.LayoutParams params = this.listView.getLayoutParams();
            params.width = newWidth;
            this.listView.setLayoutParams(params);
            FLAG_THUMB_PLUS = !FLAG_THUMB_PLUS;
        }
    }

    /**
     * Shows the section key of the first visible row in the fixed header.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mapList.size() == 0 || mapList == null) {
            return;
        }

        String s = "";
        switch (this.currentSort) {
            case ROOM_MAP_EXHIBITOR:
                // Uses the same key as the adapter's getKeyBySort, so the fixed header and the
                // cell headers agree only while the two stay the same.
                s = mapList.get(firstVisibleItem).getExhibitorName().substring(0, 1);
                break;
            case ROOM:
                s = mapList.get(firstVisibleItem).getRoomFull();
                break;
        }
        sectionHeader.setText(" " + s);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public Filter getFilter() {
        return null;
    }

}
