/*
 * Lists exhibitors on top of ExhibitorTableView and adds favourites, map links, a quiz-walk answer
 * dialog, search and a toggle between list and grid columns. onCreate loads the favourite stars,
 * marks searches as exhibitor searches and takes the title from the "title" extra. Click handlers
 * find their exhibitor through pdfList, using an index stored in the view's tag or id, except
 * favoriteOnClick, whose tag holds the exhibitor itself. onPause stores the pause time that
 * onResume compares against the splash time.
 */
package com.aldadex.general.exhibitorView;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.authorView.AuthorMain;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.exhibitorTableView.ExhibitorTableView;
import com.aldadex.general.exhibitorView.slide.ExhibitorSlideView;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.quizwalk.QuizAnswer;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

public class ExhibitorListView extends ExhibitorTableView {

	public static final String TAG = "ExhibitorListView";

	private Global appState;
	/**
	 * These fields are replaced each time showQuizModal runs, and the dialog's button listeners
	 * read them, so they always act on the latest dialog.
	 */
	private EditText dialogText;

	private AlertDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appState = ((Global) getApplicationContext());
		Bundle receiveBundle = this.getIntent().getExtras();
		// Favourite stars load before the list draws so the star icons start out correct.
		appState.loadFavoriteStarsAndDisclosure();

		// Searches started from this screen are treated as exhibitor searches.
		appState.setSearchType(ListType.EXHIBITORS);

		int messageColor = 0xFFFFFFFF;
		new LightingColorFilter(0, messageColor);

		String titleText = "";
		// The title is optional and stays empty when the extra is absent.
		if (receiveBundle.containsKey("title")) {
			titleText = receiveBundle.getString("title");
		}
		setActionBarTitle(titleText);

	}

	@Override
	public void onPause() {
		super.onPause();

		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		super.onResume();

		// Refreshing on return shows favourite changes made on other screens. The null check
		// covers an adapter that has not been created yet.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// This is the same elapsed-time and flag test as in ExhibitorInner, but the flag is not
		// reset here.
		if (System.currentTimeMillis() - appState.getLatestPause() > appState
				.getSplashTime() && shouldShowSplash) {
			
			if (appState.getSL(appState.getProjectName()).isUseSplash()) {
				Intent intent = new Intent(this, SplashScreen.class);
				intent.putExtra("", "");
				startActivity(intent);
			} else {
				BackgroundThread t = new BackgroundThread(getBaseContext(),
						appState);
				t.start();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.exhibitors_list_menu, menu1);
		ActionBarHelper.setImageFilter(menu1, this);

		MenuItem searchItem = menu1.findItem(R.id.action_search);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(searchItem);
		// Binds the search field to this activity's searchable configuration. Not iconifying it
		// keeps the field expanded.
		searchView
				.setSearchableInfo(searchManager
						.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(false);

		ActionBarHelper.setImageFilterToSearchView(searchView, this);

		return super.onCreateOptionsMenu(menu1);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		// Handle item selection
		switch (item.getItemId()) {

		case R.id.action_list_change:

			// Toggles between 1 column and cols_portrait. For example, with cols_portrait at 2 the
			// grid uses 2 columns in portrait and 3 in landscape and hides section headers, while
			// the list uses 1 column and shows them. The menu title then names the mode the next
			// tap switches to.
			if (mColumns == 1) {
				mColumns = getResources().getInteger(R.integer.cols_portrait);
			} else {
				mColumns = 1;
			}

			if (mColumns == 1) {
				gridView.setColumnCountPortrait(1);
				gridView.setColumnCountLandscape(1);
				sectionHeaderLayout.setVisibility(View.VISIBLE);
			} else {
				gridView.setColumnCountPortrait(mColumns);
				gridView.setColumnCountLandscape(mColumns + 1);
				sectionHeaderLayout.setVisibility(View.GONE);
			}

			adapter.setColumnCount(mColumns);
			adapter.notifyDataSetChanged();

			if (mColumns == 1) {
				item.setTitle(R.string.grid_view);
			} else {
				item.setTitle(R.string.list_view);
			}
			// Even after handling the toggle, the item is still passed to the superclass.
			handled = super.onOptionsItemSelected(item);
			break;
		case android.R.id.home:
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	public void authorOnClick(View v) {
		Intent intent = new Intent(this, AuthorMain.class);
		// The tag must hold an Integer index into pdfList.
		intent.putExtra("pdf", pdfList.get((Integer) v.getTag()));
		startActivity(intent);
	}

	public void seeMapOnClick(View v) {
		ExhibitorObject eo = pdfList.get((Integer) v.getTag());
		// The map opens only when the exhibitor's room id is among the placed map rooms; otherwise
		// the tap does nothing.
		boolean roomIsPlaced = appState.getMapRoomIds().contains(
				eo.getRoomId());

		if (roomIsPlaced) {
			Intent intent = new Intent(this, MapMain.class);
			MapObject mo = appState.getMapObjectFromMapRoomObject(
					appState.getMapRoomObjectFromId(eo.getRoomId(),
							appState.getProjectName()),
					appState.getProjectName());
			intent.putExtra("map_object", mo);
			intent.putExtra("exhibitor", eo);
			startActivity(intent);
		}
	}

	public void quizWalkOnClick(View v) {
		LogHelper.debug(TAG, "quizWalkOnClick()");
		final ExhibitorObject eo = pdfList.get((Integer) v.getTag());

		showQuizModal(eo);
	}

	public void favoriteOnClick(View v) {

		// The tag here is the ExhibitorObject itself. After toggling, the icon is re-read from
		// Global rather than flipped locally.
		ExhibitorObject eo = (ExhibitorObject) v.getTag();
		appState.addOrDeleteExhibitorToExhibitorFavorites(eo);

		ImageView star = (ImageView) v;

		if (appState.exhibitorIsInFavorites(eo)) {
			star.setImageDrawable(appState.getStarSelected());
		} else {
			star.setImageDrawable(appState.getStar());
		}

		adapter.notifyDataSetChanged();
	}

	public void cellOnClick(View v) {
		// The cell's view id serves as the index into pdfList.
		ExhibitorObject eo = pdfList.get(v.getId());
		// Clears the exhibitor's updated marker before opening the slide view.
		appState.removeUpdatedFromExhibitors(eo.getId());
		Intent intent = new Intent(this, ExhibitorSlideView.class);
		intent.putExtra("eo", eo);
		startActivity(intent);
		appState.addEvent(Global.GAClickName.EXHIBITOR, "cellOnClick",
				eo.getTitle());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the current column count under "cols".
		outState.putInt("cols", mColumns);

		super.onSaveInstanceState(outState);
	}

	private void showQuizModal(final ExhibitorObject eo) {
		// 1. Instantiate an AlertDialog.Builder with its constructor
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LayoutInflater inflater = getLayoutInflater();

		View dialogView = inflater.inflate(R.layout.dialog_quiz, null);
		// The minimum width is 400 pixels.
		dialogView.setMinimumWidth(400);

		Button dialogSave = (Button) dialogView
				.findViewById(R.id.dialog_quiz_save);
		dialogSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuizAnswer qa = new QuizAnswer();
				// Builds the answer from the current text plus the exhibitor's id and title, hands
				// it to Global, then closes the dialog.
				qa.setAnswer(dialogText.getText().toString());
				qa.setId(eo.getId());
				qa.setTitle(eo.getTitle());
				
				appState.addQuizWalkAnswer(qa);
				dialog.dismiss();
			}

		});

		Button dialogCancel = (Button) dialogView
				.findViewById(R.id.dialog_quiz_cancel);
		dialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}

		});

		TextView text = (TextView) dialogView
				.findViewById(R.id.dialog_quiz_title);
		text.setText(getString(R.string.quiz_walk));

		TextView text1 = (TextView) dialogView
				.findViewById(R.id.dialog_quiz_title_under);
		text1.setText(eo.getTitle());

		dialogText = (EditText) dialogView.findViewById(R.id.dialog_quiz_edit_text);
		// Pre-fills any stored answer for this exhibitor; null means none has been saved yet.
		QuizAnswer qa = appState.getQuizWalkAnswer(eo.getId());
		if(qa != null){
			dialogText.setText(qa.getAnswer());
		}

		// 2. Get the AlertDialog from create()
		dialog = builder.create();
		// Setting the view with zero spacing lets the custom layout fill the dialog edge to edge.
		dialog.setView(dialogView, 0, 0, 0, 0);
		dialog.show();
	}

}
