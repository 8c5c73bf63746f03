/*
 * Shows exhibitors in a staggered grid as a plain list, as the user's favorites, or as search
 * results. onCreate works out the list type from the intent extras, the search app data or the
 * Global search type. It then builds pdfList from the exhibitor list cached in Global, filtering
 * or adding starred sponsor copies as needed, and hands the list to ExhibitorTableAdapter sorted
 * by title. While scrolling, the section header shows the first visible item's key for the current
 * sort. onPause and onResume use the pause time kept in Global to decide whether to start the
 * splash screen or a background thread.
 */
package com.aldadex.general.exhibitorTableView;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.general.Comparators.RoomExhibitorComparator;
import com.aldadex.general.Comparators.TitleComparator;
import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.enums.Sort;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.plist.PlistHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.etsy.android.grid.StaggeredGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ExhibitorTableView extends SlidingMenuActivity implements AbsListView.OnScrollListener, Filterable {
  protected StaggeredGridView gridView;
  /**
   * Backing list handed to the adapter and re-sorted in place; onScroll indexes it by
   * firstVisibleItem, so its order must match the adapter's order.
   */
  protected ArrayList<ExhibitorObject> pdfList;
  /**
   * Starts from the cols_portrait resource and may be replaced by the saved "cols" value; more
   * than one column hides the section header.
   */
  protected int mColumns;
  private TextView sectionHeader;
  protected RelativeLayout sectionHeaderLayout;
  /**
   * Set true in onCreate and again after every onResume; nothing in this class sets it false.
   */
  protected boolean shouldShowSplash;
  private TextView titleTextView;
  protected Sort currentSort;
  protected ExhibitorTableAdapter adapter;
  protected ListType listType;
  private String searchStr;
  private final String TAG = "ExhibitorTableView";
  /**
   * Flips on each jiggleWidth call, so the one-pixel width change alternates between shrinking and
   * growing.
   */
  private boolean FLAG_THUMB_PLUS = true;
  /**
   * True when the intent carried no listType extra, which is how a search launch is recognised.
   */
  protected boolean isSearching = false;
  protected ListView listView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    shouldShowSplash = true;

    // Check if we should display the standard or the favorites variant
    Bundle recieveBundle = this.getIntent().getExtras();
    // A null result here means the activity was launched through search rather than from a menu
    // entry.
    listType = (ListType) recieveBundle.get("listType");
    mColumns = this.getResources().getInteger(R.integer.cols_portrait);

    if (listType == null) {
      // onSearchRequested stores listType in this app data; when it is absent, the type falls back
      // to Global's search type.
      Bundle appData = this.getIntent().getBundleExtra(SearchManager.APP_DATA);
      if (appData != null && appData.containsKey("listType")) {
        listType = (ListType) appData.getSerializable("listType");
      } else {
        final Global appState = (Global) getApplicationContext();
        listType = appState.getSearchType();
      }

      // --- Searching happening ---
      isSearching = true;

      if (listType == ListType.SCHEDULE && appData != null) {
        appData.getInt("daySearch");
      }

      Intent intent = getIntent();
      // The query is read only for ACTION_SEARCH intents; otherwise searchStr stays null.
      if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
        searchStr = intent.getStringExtra(SearchManager.QUERY);
      }
    }

    // Standard actionBar stuff
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    ActionBarHelper.setup(actionBar, this);

    setContentView(R.layout.exhibitors_list);
    Helper.setBackgroundColorToView(findViewById(R.id.main_background));

    titleTextView = (TextView) findViewById(R.id.titleTextView);

    // Setup
    String title = recieveBundle.getString("title");
    // An explicit title extra wins over the list-type defaults; other list types with no title
    // keep whatever title is already set.
    if (title != null) {
      setActionBarTitle(title);
    }
    // Favorite - handle the "My " badge
    else if (listType == ListType.EXHIBITORS_FAVORITES) {
      setActionBarTitle(getString(R.string.my_exhibitors));
    }
    // Standard - handle the default badge
    else if (listType == ListType.EXHIBITORS) {
      setActionBarTitle(getString(R.string.exhibitors));
    }

    currentSort = Sort.TITLE;

    final Global appState = (Global) this.getApplicationContext();

    // Get all exhibitors - works since the exhibitor list is stored in the appState
    ArrayList<ExhibitorObject> tempList = appState.getExhibitorList(appState.getProjectName());
    // The exhibitor list is cached in Global per project; when it is missing, parsing the plist
    // fills Global, so the list is read again afterwards.
    if (tempList == null) {
      PlistHelper.parseFile("exhibitors.plist", "exhibitors.plist", appState.getProjectName(), appState);
      tempList = appState.getExhibitorList(appState.getProjectName());
    }
    pdfList = new ArrayList<ExhibitorObject>();

    // Favorite - only add the selected exhibitors
    if (listType == ListType.EXHIBITORS_FAVORITES) {
      // Objects being added
      Object[] list = appState.getExhibitorFavoritesList().toArray();
      for (int i = 0; i < list.length; i++) {
        ExhibitorObject pdf = (ExhibitorObject) list[i];
        // When searching by text, only add favorites which contain the current search string
        if (!isSearching || searchStr == null || matchesSearch(pdf)) {
          pdfList.add(pdf);
        }
      }
    }
    // Standard - add all exhibitors
    else {
      if (listType == ListType.EXHIBITORS) {
        titleTextView.setText(this.getResources().getString(R.string.exhibitors));
      }
      boolean showUpper = false;
      int nbrOfLogos = 0;
      // Counts exhibitors that have a non-empty logo string.
      for (ExhibitorObject pdf : tempList) {
        if (pdf.getLogo().length() > 0) {
          nbrOfLogos++;
        }
      }
      LogHelper.debug(TAG, "onCreate, getExhibitorLogoRatio(): " + appState.getSL().getExhibitorLogoRatio());
      // Example: 40 exhibitors with a ratio of 0.25 give a threshold of 10, so 6 logos set
      // showUpper, while 12 logos would not.
      if (nbrOfLogos < tempList.size() * appState.getSL().getExhibitorLogoRatio()) {
        // Few enough logos: also list the exhibitors with a logo as starred sponsors
        showUpper = true;
      }
      for (ExhibitorObject pdf : tempList) {
        // List types other than EXHIBITORS add every exhibitor unfiltered, even during a search.
        switch (listType) {
        case EXHIBITORS:
          // Check to see if we are searching by text. Only add exhibitors
          // which contain(s) the current search string at any level
          if (isSearching) {
            if (matchesSearch(pdf)) {
              pdfList.add(pdf);
            }
          } // If no searching is currently ongoing, add regardless
          else {
            pdfList.add(pdf);
            if (showUpper && pdf.getLogo().length() > 0) {
              // A copy flagged as sponsor is added beside the original, so such an exhibitor
              // appears twice; onScroll shows a star for the copy.
              ExhibitorObject newEo = new ExhibitorObject(pdf);
              newEo.setSponsor(true);
              LogHelper.debug(TAG, "setSponsor: "+newEo.getTitle());
              pdfList.add(newEo);
            }
          }
          break;
        default:
          pdfList.add(pdf);
          break;
        }
      }
    }

    sectionHeader = (TextView) findViewById(R.id.section_header);
    sectionHeaderLayout = (RelativeLayout) findViewById(R.id.section_header_layout);
    // The leading space matches the " " prefix that onScroll and the no-match text also use.
    sectionHeader.setText(" " + sectionHeader.getText());

    // Only show the section header when there is a single column
    if (mColumns > 1) {
      sectionHeaderLayout.setVisibility(View.GONE);
    } else {
      sectionHeaderLayout.setVisibility(View.VISIBLE);
    }

    // Searching specific items
    if (isSearching) {
      // Set the title to reflect the search string
      setActionBarTitle(searchStr);

      if (pdfList.size() == 0) {
        sectionHeader.setText(" " + this.getResources().getString(R.string.search_no_match));
      }
    } else {
      // The empty-list message applies only to favorites outside a search; otherwise the header
      // starts blank until the first onScroll.
      if (pdfList.size() == 0 && listType == ListType.EXHIBITORS_FAVORITES) {
        sectionHeader.setText(R.string.empty_list);
      } else {
        sectionHeader.setText("");
      }
    }

    gridView = (StaggeredGridView) findViewById(R.id.exhibitor_list_grid_view);

    // On recreation the saved column count replaces the resource value; multi-column layouts get
    // one extra column in landscape.
    if (savedInstanceState != null) {
      mColumns = savedInstanceState.getInt("cols", this.getResources().getInteger(R.integer.cols_portrait));
      // Retain cols on rotation
      if (mColumns > 1) {
        gridView.setColumnCountPortrait(mColumns);
        gridView.setColumnCountLandscape(mColumns + 1);
      } else {
        gridView.setColumnCountPortrait(1);
        gridView.setColumnCountLandscape(1);
      }
      // Make sure adapter is cool with NBR of cols
      if (adapter != null) {
        adapter.setColumnCount(mColumns);
      }
    }

    gridView.setOnScrollListener(this);

    // The adapter receives mColumns after any restore from saved state, so it matches the grid's
    // portrait count.
    adapter = new ExhibitorTableAdapter(this, R.layout.custom_row_view, R.id.title, pdfList, Sort.TITLE, listType, mColumns);

    gridView.setAdapter(adapter);

    // Sorting also refreshes the adapter's sections and scrolls back to the top.
    sortListWithKey(Sort.TITLE);
  }

  @Override
  public void onPause() {
    super.onPause();

    // Prevent the SplashScreen from appearing if we are coming from
    // a different activity
    final Global appState = (Global) this.getApplicationContext();
    // Stored in Global so that onResume, in this or another activity, can measure how long the app
    // was away.
    appState.setLatestPause(System.currentTimeMillis());
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reload data so that the table really is filled with data..
    if (adapter != null) {
      // The list can change elsewhere while paused (favorites, for example), so the grid redraws
      // from the current data.
      adapter.notifyDataSetChanged();
    }

    // Check if we should show the splash
    final Global appState = (Global) this.getApplicationContext();
    // Both sides are in milliseconds; with a splash time of 60000, resuming 90000 ms after the
    // last pause triggers the splash or the background thread.
    if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime()) {
      if (shouldShowSplash) {
        if (appState.getSL(appState.getProjectName()).isUseSplash()) {
          Intent intent = new Intent(this, SplashScreen.class);
          intent.putExtra("", "");
          startActivity(intent);
        } else {
          BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
          t.start();
        }
      }
    }
    // Reset so the splash check runs on every resume.
    shouldShowSplash = true;
  }

  /**
   * AUTHOR shares the title comparator; any other key leaves c null, and Collections.sort then
   * uses the elements' natural ordering.
   */
  protected void sortListWithKey(Sort key) {
    currentSort = key;
    Comparator<Object> c = null;
    switch (currentSort) {
    case AUTHOR:
    case TITLE: // Exhibitor specific
      c = new TitleComparator();
      break;
    case ROOM: // Exhibitor specific
      c = new RoomExhibitorComparator();
      break;
    default:
      break;
    }

    // Set the comparator
    Collections.sort(pdfList, c);
    adapter.setData(pdfList);
    adapter.notifyDataSetChanged();
    // Sections are rebuilt after the data is set, so they reflect the newly sorted order.
    adapter.updateSectionList(key);
    // Posting defers the scroll until the grid has processed the data change; scrolling
    // immediately could act on the old layout.
    gridView.post(new Runnable() {
      @Override
      public void run() {
        // Scroll to the top
        gridView.setSelection(0);
      }
    });
  }

  /**
   * Changing the list's width by one pixel forces a new layout; because the direction alternates,
   * two calls return it to its original width. It does nothing before layout, while the width is
   * still 0.
   */
  protected void jiggleWidth() {
    if (listView.getWidth() > 0) {
      int newWidth;
      if (FLAG_THUMB_PLUS) {
        newWidth = listView.getWidth() - 1;
      } else {
        newWidth = listView.getWidth() + 1;
      }
      ViewGroup.LayoutParams params = listView.getLayoutParams();
      params.width = newWidth;
      listView.setLayoutParams(params);
      FLAG_THUMB_PLUS = !FLAG_THUMB_PLUS;
    }
  }

  /**
   * Case-insensitive substring match against title, category or room; any one match is enough.
   */
  private boolean matchesSearch(ExhibitorObject pdf) {
    return pdf.getTitle().toLowerCase().contains(searchStr.toLowerCase()) ||
            pdf.getCategory().toLowerCase().contains(searchStr.toLowerCase()) ||
            pdf.getRoom().toLowerCase().contains(searchStr.toLowerCase());
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    LogHelper.debug(TAG, "onScroll(), sort: " + currentSort);
    if (pdfList.size() != 0 && pdfList != null) {
      // firstVisibleItem is used directly as an index into pdfList, which relies on the adapter
      // showing pdfList in the same order.
      ExhibitorObject eo = pdfList.get(firstVisibleItem);
      String s;
      switch (currentSort) {
      case TITLE: // Exhibitor specific
        if (eo.isSponsor()) {
          // Sponsor copies get a star heading; other rows use the first character of the title, so
          // "Acme" gives "A", and titles of length 0 or 1 are used whole.
          s = "\u2605"; // Render star symbol
        } else {
          s = eo.getTitle();
          if (s.length() > 1) {
            s = s.substring(0, 1);
          }
        }
        
        break;
      case ROOM: // Exhibitor specific
        s = eo.getRoom();
        break;
      case CATEGORY: // Exhibitor specific
        s = eo.getCategory();
        break;
      default:
        s = "";
        break;
      }
      sectionHeader.setText(" " + s);
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  /** Overridden method - searchview searching call */
  @Override
  public boolean onSearchRequested() {
    // listType travels in the search app data, so the search-result launch of onCreate can restore
    // which list was being searched.
    Bundle appData = new Bundle();
    appData.putSerializable("listType", listType);
    startSearch(null, false, appData, false);

    return true;
  }

  @Override
  public Filter getFilter() {
    return null;
  }
}
