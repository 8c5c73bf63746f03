/*
 * Shows one author's detail screen: a list header with the author's name, photo, institution,
 * email and extra info, followed by every abstract in the current project's scheme list that names
 * this author, sorted by title. The author arrives as the "no" intent extra. onCreate builds the
 * header, filters the scheme list into pdfList and hands it to the adapter through sortList, which
 * must run before onResume touches the adapter. A button adds or removes the author in the author
 * favourites kept by Global, and tapping a row opens either the oral session screen or the
 * abstract slide view. Pause and resume times decide whether to show the splash screen again or
 * start a background refresh.
 */
package com.aldadex.general.authorView;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.general.Comparators.TitleComparator;
import com.aldadex.general.R;
import com.aldadex.general.TableView.TableAdapterAuthorInner;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.oralPresentation.OralMain;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.aldadex.general.threads.UploadUnconferenceThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class AuthorMain extends SlidingMenuActivity{

	/**
	 * Author whose details and abstracts are shown. It is read once from the launching intent's
	 * "no" extra and is also used by isAuthorEqual and by the favourite toggle.
	 */
	private NameObject no;
	private ListView listView;
	/**
	 * Abstracts that name this author, filtered in onCreate and kept sorted by title.
	 * seeMapOnClick indexes into this list by row position, so its order must match the adapter's.
	 */
	private ArrayList<PdfObject> pdfList;
	private Global appState;
	private Button notesButton, favoriteButton;
	/**
	 * Created by the first sortList call. onResume calls notifyDataSetChanged on it, so onCreate
	 * must reach sortList first.
	 */
	private TableAdapterAuthorInner adapter;
	
	public static final String TAG = "AuthorMain";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.author_author_list);


        //Create action bar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		setActionBarTitle("");


		appState = (Global) getApplicationContext();
		no = (NameObject) getIntent().getExtras().get("no");
		
		//Set the information in the listHeader
		LayoutInflater vi = getLayoutInflater();
		ViewGroup header = (ViewGroup)vi.inflate(R.layout.author_author_header, listView, false);
		((TextView)header.findViewById(R.id.author_author)).setText(" "+no.getLastFirstName()+" ");
		// Each optional section is hidden when its string is empty, so the header only shows the
		// fields this author has.
		if (no.getPhoto().length()==0)
			((ImageView)header.findViewById(R.id.author_photo)).setVisibility(View.GONE);
		else{
			((ImageView)header.findViewById(R.id.author_photo)).setImageBitmap
			(appState.getBitmapFromString(no.getPhoto(), appState.getProjectName(), false));			
		}

		if (no.getInstitution().length()==0){
			((LinearLayout)header.findViewById(R.id.author_layout_institution)).setVisibility(View.GONE);
		}
		else{
			((TextView)header.findViewById(R.id.author_institution)).setText(no.getInstitution());
		}
		if (no.getEmail().length()==0){
			((LinearLayout)header.findViewById(R.id.author_layout_email)).setVisibility(View.GONE);
		}
		else{
			((TextView)header.findViewById(R.id.author_email)).setText(no.getEmail());				
		}
		if (no.geteInfo().length()==0){
			((LinearLayout)header.findViewById(R.id.author_layout_e_info)).setVisibility(View.GONE);
		}
		else{
			((TextView)header.findViewById(R.id.author_e_info)).setText(Html.fromHtml(no.geteInfo().replace("\n", "<br/>")));				
		}
		((LinearLayout)header.findViewById(R.id.extra_info_layout)).setVisibility(View.GONE);
		appState.loadFavoriteStarsAndDisclosure();
		

		listView = (ListView)findViewById(R.id.slide_abstract_list);
		// A cache colour hint of 0 makes the scrolling cache transparent, so rows keep the
		// layout's background while scrolling.
		listView.setCacheColorHint(0);
		
		notesButton = (Button)findViewById(R.id.notesButton);
		notesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				notesButtonOnClick(v);
			}
		});
		
		favoriteButton = (Button)findViewById(R.id.addToEventButton);
		favoriteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				favoritesButtonOnClick(v);
			}
		});
		
		Global appState = (Global) getApplicationContext();
			
		// The initial button state mirrors the stored author favourites. favoritesButtonOnClick
		// uses the same combination of selected flag, drawable, shadow and text, so the two places
		// must stay in step.
		if (appState.authorIsInAuthorList(no.getId())){
			favoriteButton.setSelected(true);
			favoriteButton.setCompoundDrawables(null, appState.getStarSelected(), null, null);
			favoriteButton.setShadowLayer(0, 0, 0, 0xFFFFFFFF);
			favoriteButton.setText(R.string.remove_from_my_Event);
			
		}
		else{
			favoriteButton.setSelected(false);
			favoriteButton.setCompoundDrawables(null, appState.getStar(), null, null);
			favoriteButton.setShadowLayer(1, 1, 2, 0xFFFFFFFF);
			favoriteButton.setText(R.string.add_to_my_event);

		}
		
		// Narrows the whole project scheme list to the abstracts that list this author. An author
		// with no abstracts gets an empty list, and only the header shows.
		ArrayList<PdfObject> tempList = appState.getSchemeList(appState.getProjectName());
		pdfList = new ArrayList<PdfObject>();
		
		for (PdfObject pdfIn : tempList){
			if (isAuthorEqual(no,pdfIn)){
				pdfList.add(pdfIn);
			}
		}
		
		//adds header to the listView
		listView.addHeaderView(header, null, false);
		((Button)findViewById(R.id.author_author_list_email_button)).setVisibility(View.GONE);
		sortList(listView);
	}
	
	/**
	 * Returns true at the first name entry whose id equals the shown author's id. The loop stops
	 * there, so duplicate entries do not change the result.
	 */
	private boolean isAuthorEqual(NameObject no1, PdfObject pdf2){
		boolean foundAuthor = false;
		ArrayList<NameObject> nl = pdf2.getNameObjects();
		for (NameObject n : nl){
			if (n.getId()==no.getId()){
				foundAuthor = true;
				break;
			}
		}
		return foundAuthor;		
	}
	
	@Override
	public void onPause(){
		super.onPause();
		Global appState = (Global) this.getApplicationContext();
		// Stores the pause time so onResume can measure how long the screen was away.
		appState.setLatestPause(System.currentTimeMillis());
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		Global appState = (Global) this.getApplicationContext();
		
		// For example, with a splash time of 60000 ms, returning 90 seconds after the last pause
		// exceeds it. The splash screen is then shown if the project uses one, otherwise a
		// BackgroundThread runs. Shorter absences do neither.
		if (System.currentTimeMillis() - appState.getLatestPause()>appState.getSplashTime()){
			if (appState.getSL(appState.getProjectName()).isUseSplash()){
				Intent intent = new Intent(this, SplashScreen.class);
				intent.putExtra("", "");
				startActivity(intent);
			}
			else{
				BackgroundThread t = new BackgroundThread(getBaseContext(), appState);
				t.start();			}
		}
		// Redraws the rows so that favourite stars changed on other screens show up here.
		adapter.notifyDataSetChanged();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// The action bar's up arrow only closes this screen, which returns to whatever screen
		// opened it.
		case android.R.id.home: {
			finish();
			break;
		}
		default: {
			result = super.onOptionsItemSelected(item);
		}
	}
	return result;
}

	
	
    /**
     * Sorts pdfList in place with TitleComparator and builds the adapter only on the first call.
     * The adapter gets a star listener that toggles the abstract in the favourites and a row
     * listener that calls cellOnClick. The method then pushes the sorted list to the adapter and
     * refreshes it.
     * The View argument is not read.
     */
    protected void sortList(View v){
	    Comparator<Object> c = new TitleComparator();
	    Collections.sort(pdfList, c);
	    
	    if (adapter == null){
			View.OnClickListener starOnClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PdfObject pdf = (PdfObject) v.getTag(R.id.program_cell_title);
					appState.addOrDeletePdfToFavorites(pdf, appState.getProjectName());
					adapter.notifyDataSetChanged();
				}
			};
			
			View.OnClickListener cellOnClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cellOnClick(v);
				}
			};
				adapter = new TableAdapterAuthorInner(this, R.layout.custom_row_view,
				R.id.title, pdfList, starOnClick, cellOnClick);
				listView.setAdapter(adapter);
		}
		adapter.setData(pdfList);
		adapter.notifyDataSetChanged();
    }
    
    private void notesButtonOnClick(View v){
    	//TODO
    }
	
	/**
	 * Toggles an abstract's favourite state from a star view. The star carries the abstract under
	 * R.id.program_cell_title and its state under R.string.selected (0 means off, 1 means on). The
	 * favourite list, the upload thread and the local attendee map are all updated in the same
	 * direction.
	 */
	public void favoritesOnClick(View star) {
		appState.checkIfFirstTimeFavourising(this, appState.getProjectName());
		PdfObject pdf = (PdfObject) star.getTag(R.id.program_cell_title);
		Global appState = (Global) getApplicationContext();
		appState.addOrDeletePdfToFavorites(pdf,appState.getProjectName());

		Object tag = star.getTag(R.string.selected);
		RelativeLayout relLay = (RelativeLayout) star.getParent();
		TextView starText = (TextView) relLay.findViewById(R.id.abstract_cell_star_text);
		HashMap<String, Integer> attenders = appState.getUnconferenceMap(appState.getProjectName());
				
		boolean increaseCount = false;
		// The tag must be an Integer. A value of 0 means the star was off, so this tap turns it on
		// and counts up.
		if (((Integer)tag).intValue() == 0){
			increaseCount = true;
			star.setTag(R.string.selected, 1);
			star.setBackgroundDrawable(appState.getStarSelected());
			starText.setTextColor(getResources().getColor(R.color.starCounterSelected));
			UploadUnconferenceThread uut = new UploadUnconferenceThread(""+pdf.getId(), appState, true);
			uut.uploadUnconference();
			if (attenders.containsKey(""+pdf.getId())){
				attenders.put(""+pdf.getId(),attenders.get(""+pdf.getId())+1);
			}
			else{
				attenders.put(""+pdf.getId(), 1);
			}
		}
		else{
			star.setTag(R.string.selected, 0);
			star.setBackgroundDrawable(appState.getStar());
			starText.setTextColor(getResources().getColor(R.color.starCounterNormal));
			UploadUnconferenceThread uut = new UploadUnconferenceThread(""+pdf.getId(), appState, false);
			uut.uploadUnconference();
			// Removal only decrements an existing map entry, so an id that was never counted stays
			// absent.
			if (attenders.containsKey(""+pdf.getId())){
				attenders.put(""+pdf.getId(),attenders.get(""+pdf.getId())-1);
			}
		}

		// The visible counter is parsed again from the label, and non-numeric text counts as 0.
		// For example, "4" becomes "5" when selected and "3" when deselected, while "0" stays "0"
		// on deselect, so the counter never goes negative.
		if (pdf.getUseCount()){
			int num = 0;
			try{
				num = Integer.parseInt(starText.getText().toString());
			}
			catch(Exception e){
				//do nothing		
			}
			if (increaseCount){
				num += 1;
			}
			else{
				if (num>0){
					num -= 1;
				}
			}
			starText.setText(""+num);
			// The animation is reset and any running one is cleared, so repeated taps restart the
			// scale effect.
			Animation a = AnimationUtils.loadAnimation(this, R.anim.scale);
			a.reset();
			starText.clearAnimation();
			starText.startAnimation(a);
		}
	}
	
	
	
	
	
	/**
	 * Flips the header button's look first, then toggles the author's id in Global's author
	 * favourites, so the button and the stored list change together.
	 */
	private void favoritesButtonOnClick(View v) {
		Global appState = (Global) getApplicationContext();

		
		if (favoriteButton.isSelected()){
			favoriteButton.setSelected(false);
			favoriteButton.setCompoundDrawables(null, appState.getStar(), null, null);
			favoriteButton.setShadowLayer(1, 1, 2, 0xFFFFFFFF);
			favoriteButton.setText(R.string.add_to_my_event);
		}
		else{
			favoriteButton.setSelected(true);
			favoriteButton.setCompoundDrawables(null, appState.getStarSelected(), null, null);
			favoriteButton.setShadowLayer(0, 0, 0, 0xFFFFFFFF);
			favoriteButton.setText(R.string.remove_from_my_Event);
		}

		appState.addOrDeleteNameObjectToAuthorFavorites(no.getId());
	}
	
	
	
	public void seeMapOnClick(View v){
		// The clicked view's tag holds the row position in pdfList. The abstract's room id is
		// resolved to a map object, and both the map object and the room id are passed to the map
		// screen.
		PdfObject pdf = pdfList.get((Integer)v.getTag());
		Intent intent = new Intent(this, MapMain.class);
		MapObject mo = appState.getMapObjectFromMapRoomObject(appState.getMapRoomObjectFromId(pdf.getRoomId(), appState.getProjectName()), appState.getProjectName());
		intent.putExtra("map_object", mo);
		intent.putExtra("room", pdf.getRoomId());
		LogHelper.debug(TAG, "seeMapOnClick() - AuthorMain. MO: " + mo + ", roomId: " + pdf.getRoomId());
		startActivity(intent);
	}
	
	
	public void cellOnClick(View v){
		PdfObject pdf = (PdfObject) v.getTag(R.id.program_cell_title);
		// Abstracts of type "BLOCK" open the oral session screen, and every other type opens the
		// abstract slide view. Both screens receive the abstract as the "pdf" extra.
		if (pdf.getType().equals("BLOCK")){
			Intent intent = new Intent(this, OralMain.class);
			intent.putExtra("pdf", pdf);	
			startActivity(intent);
		}
		else{
			Intent intent = new Intent(this, AbstractSlideView.class);
			intent.putExtra("pdf", pdf);	
			startActivity(intent);
		}
	}
	

}
