/*
 * Shows the author list on AuthorTableView's shared list, adapter and grid, sorted by last name at
 * start. It records authors as the app-wide search type and then builds an options menu with first
 * or last name sorting, a one-column/grid toggle and a search view. The layout choice is saved to
 * shared preferences, and the search view appears only for the main list when no results are
 * already shown. Row handlers toggle author favourites by id or open the author in
 * AuthorSlideView, passing the NameObject as the "no" extra.
 */
package com.aldadex.general.authorView;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.authorView.slide.AuthorSlideView;
import com.aldadex.general.enums.AuthorSort;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.NameObject;

public class AuthorListView extends AuthorTableView {
    public static final String TAG = "AuthorListView";

    /**
     * Tab colours loaded in onCreate and read by sortOnClick.
     */
    private int colorImageSelected;
    private int colorImageNormal;
    private int colorButtonSelected;
    private int colorButtonNormal;
    private int colorTextSelected;
    private int colorTextNormal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        colorImageSelected = getResources().getColor(R.color.tabImageSelected);
        colorImageNormal = getResources().getColor(R.color.tabImageNormal);
        colorButtonSelected = getResources().getColor(R.color.tabButtonSelected);
        colorButtonNormal = getResources().getColor(R.color.tabButtonNormal);
        colorTextSelected = getResources().getColor(R.color.tabTextSelected);
        colorTextNormal = getResources().getColor(R.color.tabTextNormal);

        Global appState = ((Global) getApplicationContext());
        // Records authors as the current search type in Global.
        appState.setSearchType(ListType.AUTHORS);

        // The initial order is last name, which is why the last-name menu item is checked.
        sortListWithKey(AuthorSort.LAST);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows when the screen returns to the front, so star states follow the current
        // data.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.authors_list_menu, menu);

        ActionBarHelper.setImageFilter(menu, this);

        // Change menu title
        MenuItem listChangeItem = menu.findItem(R.id.action_list_change);
        // The title names the layout the item switches to: the grid while in one-column mode,
        // otherwise the list.
        if (mColumns == 1) {
            listChangeItem.setTitle(R.string.grid_view);
        } else {
            listChangeItem.setTitle(R.string.list_view);
        }

        // Configure the search info and add any event listeners
        MenuItem searchItem = menu.findItem(R.id.action_search);

        MenuItem qrItem = menu.findItem(R.id.action_qr);
        // The QR scan item is never shown for authors.
        qrItem.setVisible(false);

        // hide the search view for favorites, inner lists and while searching
        if (listType != ListType.AUTHORS_FAVORITES && listType != ListType.AUTHORS_INNER && !isSearching) {
            searchItem.setVisible(true);

            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

            // Assumes current activity is the searchable activity
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(false); // Do not iconify the widget; expand it by default

            ActionBarHelper.setImageFilterToSearchView(searchView, this);
        } else {
            searchItem.setVisible(false);
        }

        // Checks last name to match the order set in onCreate.
        menu.findItem(R.id.action_sort_last_name).setChecked(true);

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.debug(TAG, "onOptionsItemSelected()");
        // Up/home closes the screen and returns true without calling the superclass; all other
        // items also go to super.onOptionsItemSelected.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            // Handle item selection
            if (item.getItemId() == R.id.action_sort_first_name) {
                sortListWithKey(AuthorSort.FIRST);
                item.setChecked(true);
            } else if (item.getItemId() == R.id.action_sort_last_name) {
                sortListWithKey(AuthorSort.LAST);
                item.setChecked(true);
            } else if (item.getItemId() == R.id.action_list_change) {
                // Toggles between 1 column and the cols_portrait resource. For example, with
                // cols_portrait at 2, grid mode shows 2 columns in portrait and 3 in landscape and
                // hides the section headers, and the next tap returns to 1 column with headers
                // shown.
                if (mColumns == 1) {
                    mColumns = getResources().getInteger(R.integer.cols_portrait);
                } else {
                    mColumns = 1;
                }

                // If we have single column, switch to single column mode on
                // portrait and landscape
                // Else we switch to single column in portrait mode and one more
                // column in landscape
                if (mColumns == 1) {
                    gridView.setColumnCountPortrait(1);
                    gridView.setColumnCountLandscape(1);
                    sectionHeaderLayout.setVisibility(View.VISIBLE);
                } else {
                    gridView.setColumnCountPortrait(mColumns);
                    gridView.setColumnCountLandscape(mColumns + 1);
                    sectionHeaderLayout.setVisibility(View.GONE);
                }

                // Assign the number of columns to the adapter
                // The adapter will need that number when getting the view
                // Each column will have equal share on the screen
                adapter.setColumnCount(mColumns);
                adapter.notifyDataSetChanged();

                // Save list layout state to preferences
                SharedPreferences.Editor edit = appState.getSharedPreferences().edit();

                // Set the proper title
                if (mColumns == 1) {
                    item.setTitle(R.string.grid_view);
                    // true marks one-column mode and false marks the grid, so the choice outlives
                    // this activity.
                    edit.putBoolean("author_list_single_item", true);
                } else {
                    item.setTitle(R.string.list_view);
                    edit.putBoolean("author_list_single_item", false);
                }

                // commit writes the preference synchronously before the handler returns.
                edit.commit();

            }

            return super.onOptionsItemSelected(item);
        }
        return true;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the chosen column count across recreation under the key "cols".
        outState.putInt("cols", mColumns);
        super.onSaveInstanceState(outState);
    }

    private void sortOnClick(ImageView selectedButton, ImageView[] notSelected, TextView selectedText,
                             TextView[] notSelectedText, LinearLayout selectedLayout, LinearLayout[] notSelectedLayout) {

        // highlight selected button
        Drawable draw = selectedButton.getDrawable();
        draw.setColorFilter(colorImageSelected, PorterDuff.Mode.SRC_ATOP);
        selectedText.setTextColor(colorTextSelected);
        selectedText.setShadowLayer(0, 0, 0, Color.WHITE);
        selectedLayout.setBackgroundColor(colorButtonSelected);

        // remove highlight from other buttons
        LightingColorFilter lc = new LightingColorFilter(0, colorImageNormal);
        for (int i = 0; i < notSelected.length; i++) {
            notSelected[i].getDrawable().setColorFilter(lc);
            notSelectedText[i].setTextColor(colorTextNormal);
            notSelectedText[i].setShadowLayer(0, 0, 0, Color.WHITE);

            notSelectedLayout[i].setBackgroundColor(colorButtonNormal);
        }
    }


    private void searchButtonOnClick(View v) {
        onSearchRequested();
    }

    public void favoriteOnClick(View v) {

        Global appState = ((Global) this.getApplicationContext());
        // The view's plain tag is the row's position in nameList. Unlike attendees, author
        // favourites are keyed only by the NameObject's id.
        NameObject n = nameList.get((Integer) v.getTag());
        appState.addOrDeleteNameObjectToAuthorFavorites(n.getId());

        // toggle between states
        ImageView iv = (ImageView) v;
        // The tag under R.string.selected holds 0 or 1 for the star and must be an Integer,
        // because unboxing a missing tag throws.
        Object tag = v.getTag(R.string.selected);

        if ((Integer) tag == 0) {
            iv.setTag(R.string.selected, 1);
            iv.setImageDrawable(appState.getStarSelected());
        } else {
            iv.setTag(R.string.selected, 0);
            iv.setImageDrawable(appState.getStar());
        }

        adapter.notifyDataSetChanged();
    }

    public void cellOnClick(View v) {
        // Opens the author detail pager with the tapped NameObject under "no". The row's view id
        // is used as its index in nameList, and an analytics event with the name is logged before
        // the activity starts.
        Intent intent = new Intent(this, AuthorSlideView.class);
        NameObject no = nameList.get(v.getId());
        intent.putExtra("no", no);
        appState.addEvent(Global.GAClickName.SPEAKER, "cellOnClick", no.getFirstLastName());
        startActivity(intent);
    }
}
