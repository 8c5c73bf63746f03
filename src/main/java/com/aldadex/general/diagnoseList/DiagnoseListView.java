/*
 * Shows a list of Diagnose entries grouped by category in an animated expandable list, each row
 * with a star that adds or removes the entry from the app-wide favorites kept in Global. onCreate
 * takes the title, plist filename and favorites flag from the launching extras, or the query,
 * filename and title from a search intent. It then loads entries from the plist or from the
 * favorites list, groups them by category and keeps only those matching the query. The search
 * action reopens this screen, and startActivity and onNewIntent stamp the current title and
 * filename onto search intents so the new instance can load the same file. onPause and onResume
 * together decide whether a splash screen or background refresh runs after a long absence.
 */
package com.aldadex.general.diagnoseList;

import android.app.SearchManager;
import android.content.Context;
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
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.plist.PlistHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.idunnololz.widgets.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class DiagnoseListView extends SlidingMenuActivity implements Filterable {

    public static final String TAG = "DiagnoseListView";
    public static final String LIST_TYPE = "listType";

    /**
     * Held as a field so the star click listener built in onCreate can call notifyDataSetChanged
     * on it at click time, after it has been assigned.
     */
    private ExampleAdapter adapter;

    private AnimatedExpandableListView mListView;
    private Global appState;
    private String titleText;
    private String searchString;
    private boolean isSearching;
    private String filename;
    public boolean shouldShowSplash = true;
    /**
     * When true, entries come from appState's favorites instead of the plist, and the search menu
     * item is hidden.
     */
    private boolean isFavorites;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diagnose_list_view);
        appState = (Global) getApplicationContext();
        Bundle receiveBundle = getIntent().getExtras();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);// show the back arrow
        ActionBarHelper.setup(actionBar, this);

        // Defaults to empty when no "title" extra is given. A search intent below overwrites it
        // with that intent's own "title" extra.
        titleText = "";
        if (receiveBundle != null && receiveBundle.containsKey("title")) {
            titleText = receiveBundle.getString("title");
        }

        if (receiveBundle != null && receiveBundle.containsKey("filename")) {
            filename = receiveBundle.getString("filename");
        }

        if (receiveBundle != null && receiveBundle.containsKey("isFavorites")) {
            isFavorites = receiveBundle.getBoolean("isFavorites");
        }

        Intent intent = getIntent();

        // A search intent replaces filename and title with its own extras, added by startActivity
        // or onNewIntent below, and supplies the query.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            isSearching = true;
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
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

        // Selects the source list: the plist named by filename for the current project, or the
        // favorites list held by appState.
        if (!isFavorites) {
            list = PlistHelper.parseDiagnoseList(filename, appState.getProjectName(), appState);
        } else {
            list = appState.getDiagnoseFavoritesList();
        }

        // Groups entries by category in order of first appearance. Entries whose categories run A,
        // B, A give groups A[first, third] and B[second].
        List<GroupItem> items = new ArrayList<GroupItem>();

        for (Diagnose dia : list) {
            GroupItem gi = new GroupItem();
            gi.title = dia.getCategory();
            // Search keeps an entry if the query occurs, case-insensitively, in its category,
            // title or code. Querying "ab" keeps an entry with code "AB12"; an entry matching none
            // of the three is skipped and creates no group.
            if (isSearching) {
                if (dia.getCategory().toLowerCase().contains(searchString.toLowerCase()) ||
                        dia.getTitle().toLowerCase().contains(searchString.toLowerCase()) ||
                        dia.getCode().toLowerCase().contains(searchString.toLowerCase())) {
                    // Do nothing
                } else {
                    continue;
                }
            }
            // contains and indexOf use GroupItem.equals, which compares titles only. The fresh gi
            // therefore finds the existing group for the same category, and the entry is appended
            // there.
            if (items.contains(gi)) {
                items.get(items.indexOf(gi)).items.add(dia);
            } else {
                gi.items = new ArrayList<Diagnose>();
                gi.items.add(dia);
                items.add(gi);
            }
        }

        // The tapped star carries its Diagnose under the R.id.program_cell_title key, set in
        // getRealChildView. Toggling the favorite and then notifying the adapter redraws every
        // visible star with its new state.
        View.OnClickListener starOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.debug(TAG,"Cell on click");
                Diagnose dia = (Diagnose) v.getTag(R.id.program_cell_title);
                appState.addOrDeleteDiagnoseToDiagnoseFavorites(dia);
                adapter.notifyDataSetChanged();
            }
        };
        adapter = new ExampleAdapter(this, starOnClick);
        adapter.setData(items);
        mListView = (AnimatedExpandableListView) findViewById(R.id.diagnose_list_view_list);

        mListView.setAdapter(adapter);
        // Returning true consumes the click, so the list's default instant expand does not also
        // run. Only the animated expand or collapse happens.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (mListView.isGroupExpanded(groupPosition)) {
                    mListView.collapseGroupWithAnimation(groupPosition);
                } else {
                    mListView.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }

        });
        // Search results open with every group expanded, without animation, so matches are visible
        // at once.
        if (isSearching) {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                mListView.expandGroup(i);
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records when the screen was left; onResume compares against this time.
        appState.setLatestPause(System.currentTimeMillis());
    }


    @Override
    public void onResume() {
        super.onResume();

        Global appState = (Global) getApplicationContext();

        // Runs only if more than getSplashTime() milliseconds have passed since the last recorded
        // pause. With a pause at t and a splash time of s, resuming at t + s + 1 qualifies, while
        // resuming at t + s does not.
        if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime()) {
            if (shouldShowSplash) {
                shouldShowSplash = true;
                // Either opens SplashScreen or starts a BackgroundThread with the base context and
                // app state, depending on the project's isUseSplash setting.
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

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_diagnoses, menu);
        ActionBarHelper.setImageFilter(menu, this);

        // Get the SearchView and set the searchable configuration
        MenuItem searchItem = menu.findItem(R.id.action_diagnoses_search);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setIconifiedByDefault(false); // Do not iconify the widget; expand it by default

        ActionBarHelper.setImageFilterToSearchView(searchView, this);

        // Hidden on result screens and on the favorites list, so searches are never started from
        // those screens.
        if (isSearching || isFavorites) {
            searchItem.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSearchRequested() {
        // startSearch delivers this bundle under SearchManager.APP_DATA. onCreate instead reads
        // plain extras, which startActivity below adds.
        Bundle appData = new Bundle();
        appData.putString("title", titleText);
        appData.putString("filename", filename);
        appData.putBoolean("search", true);
        startSearch(null, false, appData, false);
        return true;
    }

    @Override
    public void startActivity(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.putExtra("title", titleText);
            intent.putExtra("filename", filename);
            intent.putExtra("search", true);
        }

        super.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stamps the current title and filename onto an incoming intent before the base class
        // handles it.
        intent.putExtra("title", titleText);
        intent.putExtra("filename", filename);
        intent.putExtra("search", true);
        super.onNewIntent(intent);
    }


    /**
     * Equality and hash use title alone. The grouping loop relies on this, so title must be
     * non-null, and equals must only be given GroupItems because it casts without checking.
     */
    private static class GroupItem {
        String title;
        List<Diagnose> items = new ArrayList<Diagnose>();

        public int hashCode() {
            return title.hashCode();
        }

        public boolean equals(Object o) {
            GroupItem gi = (GroupItem) o;
            return title.equals(gi.title);
        }
    }

    private static class ChildItem {
        String title;
        String hint;
    }

    /**
     * Caches a row's views in the row's tag, so recycled rows skip findViewById.
     */
    private static class ChildHolder {
        TextView title;
        TextView hint;
        ImageView star;
    }

    private static class GroupHolder {
        TextView title;
    }

    /**
     * Adapter for our list of {@link GroupItem}s.
     */
    private class ExampleAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        /**
         * setData must run before the list asks for groups or children, because items starts null.
         */
        private LayoutInflater inflater;

        private List<GroupItem> items;

        private View.OnClickListener starListener;

        public ExampleAdapter(Context context, View.OnClickListener starListener) {
            inflater = LayoutInflater.from(context);
            this.starListener = starListener;
        }

        /**
         * Keeps the caller's list itself, so later changes to that list show up after
         * notifyDataSetChanged.
         */
        public void setData(List<GroupItem> items) {
            this.items = items;
        }

        @Override
        public Diagnose getChild(int groupPosition, int childPosition) {
            return items.get(groupPosition).items.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getRealChildView(int groupPosition, int childPosition,
                                     boolean isLastChild, View convertView, ViewGroup parent) {
            // Recycled rows may show another entry. Title, code and star image are therefore
            // rebound on every call, not only when the row is inflated.
            ChildHolder holder;
            Diagnose item = getChild(groupPosition, childPosition);
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = inflater.inflate(R.layout.diagnose_child_item,
                        parent, false);
                holder.title = (TextView) convertView
                        .findViewById(R.id.textTitle);
                holder.hint = (TextView) convertView.findViewById(R.id.textHint);
                holder.star = (ImageView) convertView.findViewById(R.id.diagnose_child_star);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }

            holder.title.setText(item.getTitle());
            holder.hint.setText(item.getCode());

            if (appState.diagnoseIsInFavorites(item)) {
                holder.star.setImageDrawable(appState.getStarSelected());
            } else {
                holder.star.setImageDrawable(appState.getStar());
            }
            // The keyed tag is separate from the holder tag set by setTag(holder), so both can
            // live on the same views.
            holder.star.setOnClickListener(starListener);
            holder.star.setTag(R.id.program_cell_title, item);

            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            // Reports the real child count; the animated list uses it to size expand and collapse
            // animations.
            return items.get(groupPosition).items.size();
        }

        @Override
        public GroupItem getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions; group 2 has id 2 whatever its category.
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupHolder holder;
            GroupItem item = getGroup(groupPosition);
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = inflater.inflate(R.layout.diagnose_group_item,
                        parent, false);
                holder.title = (TextView) convertView
                        .findViewById(R.id.textTitle);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            holder.title.setText(item.title);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Reports stable ids although the ids above are positions.
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }
    }

    @Override
    public Filter getFilter() {
        return null;
    }
}
