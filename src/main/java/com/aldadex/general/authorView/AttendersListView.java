/*
 * Shows the attendee list on top of AuthorTableView, which supplies the list, adapter, grid and
 * shared flags used here, such as isSearching, mColumns, filename and appState. onCreate wires two
 * sort tabs and a search button, checks for telephony, records attendees as the app-wide search
 * type and sorts by last name. The options menu offers the same actions again: first or last name
 * sort, a one-column/grid toggle, an optional QR scan and a search view that is hidden while
 * search results are already shown. Row handlers toggle a favourite star or open the attendee
 * through Global. A scan result comes back through onActivityResult and is passed to
 * Global.handleQRScan.
 */
package com.aldadex.general.authorView;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.enums.AuthorSort;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.NameObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class AttendersListView extends AuthorTableView {
	private static final String TAG = "AttendersListView";
	private ImageView sortButton1;
	private ImageView sortButton2;
	private TextView sortButton1Text;
	private TextView sortButton2Text;
	private ImageButton searchButton;
	private AlertDialog dialog;
	/**
	 * Tab colours read from resources in onCreate; sortOnClick paints the chosen tab with the
	 * selected set and the other tab with the normal set.
	 */
	private int colorImageSelected;
	private int colorImageNormal;
	private int colorButtonSelected;
	private int colorButtonNormal;
	private int colorTextSelected;
	private int colorTextNormal;
	/**
	 * Row layouts around each sort tab. Clicks on them and on the tab icons reach the same
	 * handlers, and sortOnClick recolours their backgrounds.
	 */
	private LinearLayout l1;

	private LinearLayout l2;

	/**
	 * Starts true and is cleared in onCreate only when TelephonyManager reports no phone radio.
	 */
	private boolean hasPhoneSupport = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		colorImageSelected = getResources().getColor(R.color.tabImageSelected);
		colorImageNormal = getResources().getColor(R.color.tabImageNormal);
		colorButtonSelected = getResources().getColor(R.color.tabButtonSelected);
		colorButtonNormal = getResources().getColor(R.color.tabButtonNormal);
		colorTextSelected = getResources().getColor(R.color.tabTextSelected);
		colorTextNormal = getResources().getColor(R.color.tabTextNormal);

		sortButton1 = (ImageView) findViewById(R.id.sortButton1);
		sortButton2 = (ImageView) findViewById(R.id.sortButton2);
		sortButton1Text = (TextView) findViewById(R.id.sortButton1_text);
		sortButton2Text = (TextView) findViewById(R.id.sortButton2_text);

		searchButton = (ImageButton) findViewById(R.id.search_button);

		l1 = (LinearLayout) findViewById(R.id.linear_layout_sort_button_1);
		l2 = (LinearLayout) findViewById(R.id.linear_layout_sort_button_2);

		// Local reference used during setup; the other methods use the inherited appState field.
		Global appState = (Global) getApplicationContext();
		// Records attendees as the current search type in the app-wide Global state.
		appState.setSearchType(ListType.ATTENDERS);

		sortButton1.setImageDrawable(appState.setDrawableTabBarResource(R.drawable.author_icon));
		sortButton2.setImageDrawable(appState.setDrawableTabBarResource(R.drawable.abstract_icon));

		// With a multiplier of 0, LightingColorFilter drops every colour channel and adds white,
		// so each visible pixel of the magnifier becomes white while its alpha is kept.
		int color = Color.WHITE;
		LightingColorFilter lc = new LightingColorFilter(0, color);
		Drawable searchIcon = appState.setDrawableNavBarResource(R.drawable.magnifier_icon);
		searchIcon.setColorFilter(lc);
		searchButton.setImageDrawable(searchIcon);

		// set listeners
		l1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortButton1OnClick(v);
			}
		});
		l2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortButton2OnClick(v);
			}
		});
		sortButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortButton1OnClick(v);
			}
		});

		sortButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortButton2OnClick(v);
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchButtonOnClick(v);
			}
		});

		// While search results are shown, the search button is hidden; the same isSearching flag
		// hides the menu search item in onCreateOptionsMenu.
		if (isSearching) {
			searchButton.setVisibility(View.GONE);
		} else {
			searchButton.setVisibility(View.VISIBLE);
		}

		// If no TelephonyManager is returned, hasPhoneSupport stays true; only PHONE_TYPE_NONE
		// clears it.
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			int phoneType = tm.getPhoneType();
			if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
				hasPhoneSupport = false;
			}
		}

		// The default order is last name, which matches the last-name item checked in
		// onCreateOptionsMenu.
		sortListWithKey(AuthorSort.LAST);

	}

	@Override
	public void onResume() {
		super.onResume();
		LogHelper.debug(TAG, "onResume() - AttendersListView: " + shouldShowSplash);
		// Redraws the rows whenever the activity returns to the front, so they are rebuilt from
		// the current data.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void startActivity(Intent intent) {

		// Every search intent started from this activity carries filename under the key "Object",
		// so the receiving search screen gets this list's file.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			intent.putExtra("Object", filename);
		}

		super.startActivity(intent);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the chosen column count across recreation under the key "cols".
		outState.putInt("cols", mColumns);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.authors_list_menu, menu);

		ActionBarHelper.setImageFilter(menu, this);

		// Change menu title
		MenuItem listChangeItem = menu.findItem(R.id.action_list_change);
		// The item's title names the layout it switches to: in one-column mode it offers the grid,
		// otherwise it offers the list.
		if (mColumns == 1) {
			listChangeItem.setTitle(R.string.grid_view);
		} else {
			listChangeItem.setTitle(R.string.list_view);
		}

		// Hide menu item
		if (useOnlyList) {
			listChangeItem.setVisible(false);
		}

		// Configure the search info and add any event listeners
		MenuItem searchItem = menu.findItem(R.id.action_search);

		if (isSearching) {
			searchItem.setVisible(false);
		} else {
			searchItem.setVisible(true);
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

			// Assumes current activity is the searchable activity
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			searchView.setIconifiedByDefault(false); // Do not iconify the widget; expand it by default

			ActionBarHelper.setImageFilterToSearchView(searchView, this);
			// Applies only with the RK nav-bar design. Expanding the search view paints the action
			// bar with navigationBarBack, and collapsing it restores the title through
			// setActionBarTitle. Returning true from both lets the action view expand and
			// collapse.
			if (appState.getSL().isUseRKDesignNavBar()) {
				MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
					@Override
					public boolean onMenuItemActionExpand(MenuItem menuItem) {
						LogHelper.debug(TAG, "onMenuItemActionExpand()");
						ActionBar bar = getSupportActionBar();
						bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.navigationBarBack)));
						return true; // Return true to expand action view
					}

					@Override
					public boolean onMenuItemActionCollapse(MenuItem menuItem) {
						LogHelper.debug(TAG, "onMenuItemActionCollapse()");
						setActionBarTitle(title);
						return true; // Return true to collapse action view
					}
				});
			}
		}

		// Check whether should show QR or not
		MenuItem qrItem = menu.findItem(R.id.action_qr);

		// The QR item is shown only when the configuration enables the scanner in the people list.
		if (appState.getSL().isUseQRScannerInPeople()) {
			qrItem.setVisible(true);
		} else {
			qrItem.setVisible(false);
		}

		// make last name sort the default
		menu.findItem(R.id.action_sort_last_name).setChecked(true);

		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LogHelper.debug(TAG, "onOptionsItemSelected()");
		// Up/home closes the screen and returns true without calling the superclass. Every other
		// item falls through to super.onOptionsItemSelected.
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
			} else if (item.getItemId() == R.id.action_qr) {
				// Cleared before the scanner activity takes the foreground; onResume logs this
				// flag when the screen comes back.
				shouldShowSplash = false;
				QRButtonOnClick();
			} else if (item.getItemId() == R.id.action_list_change) {
				// Toggles between one column and the cols_portrait resource. For example, with
				// cols_portrait at 2, a tap in list mode gives 2 columns in portrait and 3 in
				// landscape and hides the section headers. The next tap returns to 1 column
				// everywhere and shows the headers.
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

				// Set the proper title
				if (mColumns == 1) {
					item.setTitle(R.string.grid_view);
				} else {
					item.setTitle(R.string.list_view);
				}
			}
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void sortButton1OnClick(View v) {
		// Tab 1 carries the author icon and sorts by first name; each array holds the one other
		// tab.
		sortOnClick(sortButton1, new ImageView[] { sortButton2 }, sortButton1Text, new TextView[] { sortButton2Text }, l1, new LinearLayout[] { l2 });
		sortListWithKey(AuthorSort.FIRST);
	}

	private void sortButton2OnClick(View v) {
		sortOnClick(sortButton2, new ImageView[] { sortButton1 }, sortButton2Text, new TextView[] { sortButton1Text }, l2, new LinearLayout[] { l1 });
		// Tab 2 carries the abstract icon and sorts by last name.
		sortListWithKey(AuthorSort.LAST);
	}

	/**
	 * Highlights one tab and resets the rest. notSelected, notSelectedText and notSelectedLayout
	 * are parallel arrays read with the same index, and the loop bound comes from notSelected, so
	 * all three must be at least as long.
	 */
	private void sortOnClick(ImageView selectedButton, ImageView[] notSelected, TextView selectedText, TextView[] notSelectedText, LinearLayout selectedLayout,
			LinearLayout[] notSelectedLayout) {

		// highlight selected button
		Drawable draw = selectedButton.getDrawable();
		// SRC_ATOP paints the selected colour only over the icon's opaque pixels, which keeps its
		// shape.
		draw.setColorFilter(colorImageSelected, PorterDuff.Mode.SRC_ATOP);
		selectedText.setTextColor(colorTextSelected);
		// A zero-radius shadow removes any text shadow.
		selectedText.setShadowLayer(0, 0, 0, Color.WHITE);
		selectedLayout.setBackgroundColor(colorButtonSelected);

		// remove highlight from other buttons
		LightingColorFilter lc = new LightingColorFilter(0, colorImageNormal);
		// The lighting filter with multiplier 0 turns each unselected icon into a flat
		// colorImageNormal silhouette.
		for (int i = 0; i < notSelected.length; i++) {
			notSelected[i].getDrawable().setColorFilter(lc);
			notSelectedText[i].setTextColor(colorTextNormal);
			notSelectedText[i].setShadowLayer(0, 0, 0, Color.WHITE);
			notSelectedLayout[i].setBackgroundColor(colorButtonNormal);
		}
	}

	public void favoriteOnClick(View v) {

		Global appState = ((Global) this.getApplicationContext());
		// The view's plain tag holds the row's position in nameList. That entry is added to or
		// removed from the attendee favourites for this list's filename.
		appState.addOrDeleteNameObjectToAttenderFavorites(nameList.get((Integer) v.getTag()), filename);

		// toggle between states
		ImageView iv = (ImageView) v;
		// The tag under R.string.selected holds 0 or 1 for the star state. It must be an Integer,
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

	private void searchButtonOnClick(View v) {
		// Opens the search UI declared for this activity.
		onSearchRequested();
	}

	public void cellOnClick(View v) {
		// The clicked view's id serves as its position in nameList. An analytics event with the
		// attendee's name is logged before Global opens the attendee.
		NameObject no = nameList.get(v.getId());
		appState.addEvent(Global.GAClickName.ATTENDERS, "cellOnClick", no.getFirstLastName());
		appState.showAttender(no, this);
	}

	public void sortButtonOnClick(View v) {
		// Single-button toggle. From first-name order it switches to last name and labels the
		// button with the first-name option the next tap will choose; from last-name order it does
		// the reverse.
		if (currentSort == AuthorSort.FIRST) {
			sortButton.setText(getString(R.string.first_name));
			sortButton2OnClick(v);
		} else {
			sortButton.setText(getString(R.string.last_name));
			sortButton1OnClick(v);
		}
	}

	private void QRButtonOnClick() {
		IntentIntegrator integrator = new IntentIntegrator(this);
		// Launches the ZXing scanner limited to QR codes; the result arrives in onActivityResult.
		integrator.initiateScan(IntentIntegrator.QR_CODE_TYPES);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// parseActivityResult returns null for results that did not come from the scanner, and
		// those are ignored. Contents are null when the scan is cancelled, and resultCode is
		// passed along with them.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanResult != null) {
			String content = scanResult.getContents();
			appState.handleQRScan(resultCode, content, this, appState.getProjectName());
		}
	}

}
