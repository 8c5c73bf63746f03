/*
 * Lets the user choose which schedule categories to show. The caller passes a list of category
 * names and an optional preselected set in the intent. onCreate sorts the names and gives both to
 * FilterTableAdapter, which adds or removes names in that same set as rows are tapped. The done
 * action, the up button and back all lead to dissmissOnClick, which refuses an empty selection and
 * otherwise stores, uploads and returns the set with FILTER_RESULT. onPause and onResume record
 * the pause time in Global, may show the splash screen, and retint the star drawables.
 */
package com.aldadex.general.scheduleView.filterView;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.Comparators.StringComparator;
import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.Category;
import com.aldadex.general.scheduleView.ScheduleListView;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.aldadex.general.threads.UploadCategoriesThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class FilterListView extends SlidingMenuActivity {
	/**
	 * Result code passed to setResult instead of RESULT_OK, so the calling activity must compare
	 * against this value before reading the "selected" extra.
	 */
	public static final int FILTER_RESULT = 100;
	private Global appState;
	private FilterTableAdapter tableAdapter;
	private boolean shouldShowSplash;
	private final String FORM_UPLOADED_ID = "form_uploaded"; 


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.filter_main);
	

			ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
	
			ActionBarHelper.setup(actionBar, this);
			setActionBarTitle(getString(R.string.category));
			
			Bundle receiveBundle = this.getIntent().getExtras();
			// The "list" extra is required, because it is sorted below without a null check.
			// "selected" is optional and falls back to an empty set.
			ArrayList<String> list = (ArrayList<String>) receiveBundle.get("list");		
			HashSet<String> selected = (HashSet<String>) receiveBundle.get("selected");

			if (selected == null)
				selected = new HashSet<String>();

			// Sorting in place fixes the row order the adapter shows, and with it the positions
			// stored in each row's star button tag.
			Collections.sort(list, new StringComparator());

			appState = ((Global) getApplicationContext());
	
			SharedPreferences settings = appState.getSharedPreferences();
			// The key includes the project name, so each project keeps its own first-start flag. A
			// missing key reads as true.
			boolean firstStart = settings.getBoolean(ScheduleListView.FIRST_START + getString(R.string.project_name), true);

			TextView t = (TextView) findViewById(R.id.titleTextView);
			t.setText("Kategori");

			ListView listView = (ListView) findViewById(R.id.slide_abstract_list);
			tableAdapter = new FilterTableAdapter(getBaseContext(), R.id.text, R.id.text, list, selected);
			listView.setAdapter(tableAdapter);

			shouldShowSplash = true;
			
			// For the starters - show the first time dialog box
			if(firstStart){
				bringUpInfoBox();
				
				//Save the fact that the user has already open the app
				SharedPreferences.Editor editor = settings.edit();
				// The flag is cleared right after the dialog is shown, so the info box appears
				// only on the first visit for this project.
				editor.putBoolean(ScheduleListView.FIRST_START + getString(R.string.project_name), false);
				editor.commit();
			}
			
			ImageView selectNone = (ImageView) findViewById(R.id.filter_deselect_all_image);
			ImageView selectAll = (ImageView) findViewById(R.id.filter_select_all_image);
			
			// newDrawable gives a separate instance, so the filter below tints only this icon and
			// leaves the drawable held by Global unchanged.
			Drawable draw = appState.getStarSelected().getConstantState().newDrawable();
			int color = getResources().getColor(R.color.tabImageNormal);
			// A multiply of zero drops the original RGB and leaves only the added color, so the
			// star is painted solid in that color.
			draw.setColorFilter(new LightingColorFilter(0x00000000, color));
			selectAll.setImageDrawable(draw);
			
			draw = appState.getStar().getConstantState().newDrawable();
			color = getResources().getColor(R.color.starSelected);
			draw.setColorFilter(new LightingColorFilter(0x00000000, color));
			selectNone.setImageDrawable(draw);

	}	
	

	private void bringUpInfoBox() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getString(R.string.choose_category_title));
		alert.setMessage(getString(R.string.choose_category_info));
		alert.setPositiveButton(getString(R.string.choose_category_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});

		alert.show();
	}
	


	@Override
	public void onPause(){
		super.onPause();
		Global appState = ((Global)getApplicationContext());
		appState.setLatestPause(System.currentTimeMillis());
		
		// This filter goes straight onto the drawable returned by Global, not onto a copy, so
		// other views drawing that instance see the new tint until onResume sets it again.
		Drawable draw = appState.getStar();
		int color = getResources().getColor(R.color.starNormal);
		draw.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	}

	@Override
	public void onResume(){
		super.onResume();
		Global appState = ((Global)getApplicationContext());
	
		
		// Splash or background refresh runs only when the time since the last recorded pause
		// exceeds the splash time. For example, with a splash time of 60000 ms, returning 90 s
		// after onPause triggers it and returning after 30 s does not.
		if((System.currentTimeMillis() - appState.getLatestPause()) > appState.getSplashTime() && shouldShowSplash){
			if(appState.getSL(appState.getProjectName()).isUseSplash()){
				Intent intent = new Intent(this, SplashScreen.class);
				intent.putExtra("", "");
				startActivity(intent);
			}
			else {
				BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
				t.start();
			}
		}
		// Reset after every check, so a false value suppresses the splash for one resume only.
		shouldShowSplash = true;
		
		
		Drawable draw = appState.getStar();
		int color = getResources().getColor(R.color.tabImageNormal);
		draw.setColorFilter(new LightingColorFilter(0x00000000, color));
		
		draw = appState.getStarSelected();
		color = getResources().getColor(R.color.starSelected);
		draw.setColorFilter(new LightingColorFilter(0x00000000, color));
		
		draw = appState.getStarExtra();
		color = getResources().getColor(R.color.starNormal);
		draw.setColorFilter(new LightingColorFilter(0x00000000, color));
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.filter_menu, menu);
		ActionBarHelper.setImageFilter(menu, this);
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both the up button and the done action end in dissmissOnClick. The result of super is
		// returned for every item.
		if (item.getItemId() == android.R.id.home || item.getItemId() == R.id.action_done){
			if(item.getItemId() == android.R.id.home) {
				// Up button
				onBackPressed();
				super.onOptionsItemSelected(item);
			}
			if(item.getItemId() == R.id.action_done) {
				// Accept button
				dissmissOnClick(new View(getBaseContext()));
			}
		}
		
		return super.onOptionsItemSelected(item);
	}

	public void selectAllOnClick(View v) {
		tableAdapter.selectAll();
	}

	public void deselectAllOnClick(View v) {
		tableAdapter.deselectAll();		
	}
	
	

	@Override
	public void onBackPressed(){
		// Back is routed through dissmissOnClick, so the screen cannot be left with no category
		// selected. super.onBackPressed is never called.
		dissmissOnClick(new View(getBaseContext()));
	}
	
	public void dissmissOnClick(View v) {

		// getSelectedValues returns the adapter's live set, the same object that arrived as the
		// "selected" extra.
		if (tableAdapter.getSelectedValues().size() == 0) {
			
			//Warn the user that he/she should choose at least one category to display
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle(getString(R.string.choose_category_title));
			alert.setMessage(getString(R.string.choose_category_info_choose_at_least_one));
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			alert.show();
		}
		else {
			HashSet<String> selected = tableAdapter.getSelectedValues();
		
			// The selection is stored locally before the upload starts, and the same set is then
			// returned to the caller.
			appState.writeSelectedCategories(selected);
			HashSet<Integer> selectedIds = new HashSet<Integer>();
			for (Category cat : appState.getSL(appState.getProjectName()).getCategoriesWithoutNotSpec()) {
				if (selected.contains(cat.getName()))
					selectedIds.add(cat.getId());
			}
			appState.setSelectedCategoriesId(selectedIds);
			
			UploadCategoriesThread uploadCategoriesThread = new UploadCategoriesThread(appState);
			uploadCategoriesThread.uploadCategories();
			
			
			Intent in = new Intent();
			in.putExtra("selected" , selected);
			setResult(FILTER_RESULT, in);
			finish();
		}
	}
}
