/*
 * Shows a conference schedule as a list, one day at a time, with tab-like sort buttons for time,
 * room, author scheme and category or filter, plus a day gallery, search, a graphical schedule and
 * a programme PDF. onCreate wires the views to the shared Global application state, selects the
 * day matching today's date and applies the time sort. Later gallery selections go through
 * daySpinnerOnClick, which reloads that day's data and re-sorts with the current sort key. Row
 * views call favoritesOnClick, seeMapOnClick, authorOnClick or cellOnClick, finding their
 * PdfObject by an index into pdfList. The graphical schedule returns a day through
 * onActivityResult, which moves the gallery to that day.
 */
package com.aldadex.general.scheduleView;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.TableView.TableView;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.authorView.AuthorMain;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.enums.Sort;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.scheduleView.filterView.FilterListView;
import com.aldadex.general.threads.UploadUnconferenceThread;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Also acts as the touch listener for the three navigation image buttons, so they change tint
 * while held.
 */
public class ScheduleListView extends TableView implements View.OnTouchListener{
	private static final String TAG = "ScheduleListView";
	
	/**
	 * Preference key prefix; the project name string is appended so each project keeps its own
	 * first-start flag.
	 */
	public static String FIRST_START = "first_start_schedule";
	public static String FIRST_SCHEDULE_FAVORITE = "schedule_first_favorite";
	/**
	 * Intent extra flag; when true, onCreate opens the graphical schedule straight away and
	 * finishes this list.
	 */
	public static String GRAPHICAL_FIRST = "graphical_first";
	
	private ImageView sortButton1;
	private ImageView sortButton2;
	private ImageView sortButton3;
	private ImageView sortButton4;
	private TextView sortButton1Text;
	private TextView sortButton2Text;
	private TextView sortButton3Text;
	private TextView sortButton4Text;
	private ImageButton searchButton;
	private ImageButton graphicalScheduleButton;
	private ImageButton pdfOverviewButton;
	private LinearLayout sortLayout1;
	private LinearLayout sortLayout2;
	private LinearLayout sortLayout3;
	private LinearLayout sortLayout4;
	/**
	 * Replaces every colour channel of an icon with white and keeps its alpha, because the
	 * multiplier is 0 and white is added; onTouch reapplies it when a press ends.
	 */
	private LightingColorFilter colorFilter;
	/**
	 * The programme PDF in app storage; the programme button and menu item are only shown when
	 * this file exists.
	 */
	private File overviewFile;
	private Global appState;
	
	/**
	 * Supplies the day cells for the gallery and exposes their views and text views, which
	 * daySpinnerOnClick restyles.
	 */
	private ImageAdapter imgAd;
	
	//Colors
	private int colorImageSelected;
	private int colorImageNormal;
	private int colorButtonSelected;
	private int colorButtonNormal;
	private int colorTextSelected;
	private int colorTextNormal;
	
	/**
	 * Gallery position of the day shown; starts at 0, and daySpinnerOnClick ignores a selection
	 * equal to it.
	 */
	private int daySelected;
	
	private Gallery gallery;

	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle receiveBundle = getIntent().getExtras();
        
        appState = ((Global)getApplicationContext());
        // Loads the favourite and disclosure state before any row is drawn, since favoritesOnClick
        // and the list cells depend on it.
        appState.loadFavoriteStarsAndDisclosure();
        
        colorImageSelected = getResources().getColor(R.color.tabImageSelected);
        colorImageNormal = getResources().getColor(R.color.tabImageNormal);
        colorButtonSelected = getResources().getColor(R.color.tabButtonSelected);
        colorButtonNormal = getResources().getColor(R.color.tabButtonNormal);
        colorTextSelected = getResources().getColor(R.color.tabTextSelected);
        colorTextNormal = getResources().getColor(R.color.tabTextNormal);

        daySelected = 0;
        
        sortButton1 = (ImageView) findViewById(R.id.sortButton1);
        sortButton2 = (ImageView) findViewById(R.id.sortButton2);
        sortButton3 = (ImageView) findViewById(R.id.sortButton3);
        sortButton4 = (ImageView) findViewById(R.id.sortButton4);
        sortButton1Text = (TextView) findViewById(R.id.sortButton1_text);
        sortButton2Text = (TextView) findViewById(R.id.sortButton2_text);
        sortButton3Text = (TextView) findViewById(R.id.sortButton3_text);
        sortButton4Text = (TextView) findViewById(R.id.sortButton4_text);
        searchButton = (ImageButton) findViewById(R.id.searchButton);
        graphicalScheduleButton = (ImageButton) findViewById(R.id.scheduleOverviewButton);
        pdfOverviewButton = (ImageButton) findViewById(R.id.schedulePdfOverviewButton);
        sortLayout1 = (LinearLayout) findViewById(R.id.linear_layout_sort_button_1);
        sortLayout2 = (LinearLayout) findViewById(R.id.linear_layout_sort_button_2);
        sortLayout3 = (LinearLayout) findViewById(R.id.linear_layout_sort_button_3);
        sortLayout4 = (LinearLayout) findViewById(R.id.linear_layout_sort_button_4);
        
        // The author-scheme tab is always hidden here, but its click listeners are still wired
        // below.
        sortLayout3.setVisibility(View.GONE);
        
        // Tells the shared search code that searches started from this screen target the schedule.
        this.appState.setSearchType(ListType.SCHEDULE);
        
        sortButton1.setImageDrawable(appState.setDrawableTabBarResource(R.drawable.time_icon));
        sortButton2.setImageDrawable(appState.setDrawableTabBarResource(R.drawable.room_icon));
        sortButton3.setImageDrawable(appState.setDrawableTabBarResource(R.drawable.author_icon));
        sortButton4.setImageDrawable(appState.setDrawableTabBarResource(R.drawable.category_icon)); 
        
        colorFilter = new LightingColorFilter(0, Color.WHITE);
        Drawable searchIcon = appState.setDrawableNavBarResource(R.drawable.magnifier_icon);
        searchIcon.setColorFilter(colorFilter);
        this.searchButton.setImageDrawable(searchIcon);
        
        Drawable scheduleIcon = appState.setDrawableNavBarResource(R.drawable.schedule_icon_2);
        scheduleIcon.setColorFilter(colorFilter);
        this.graphicalScheduleButton.setImageDrawable(scheduleIcon);
        
        Drawable pdfIcon = appState.setDrawableNavBarResource(R.drawable.abstract_icon);
        pdfIcon.setColorFilter(colorFilter);
        pdfOverviewButton.setImageDrawable(pdfIcon);
        
        // listType and isSearching are inherited state that decides which controls this instance
        // shows.
        if (listType == ListType.SCHEDULE_FAVORITES) {
        	searchButton.setVisibility(View.GONE);
        	pdfOverviewButton.setVisibility(View.GONE);
        }
        
        
    	sortButton1.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v){
    			sortButton1OnClick(v);
    		}
    	});
    	
    	sortButton2.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v){
    			sortButton2OnClick(v);
    		}
    	});
    	
    	sortButton3.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v){
    			sortButton3OnClick(v);
    		}
    	});
    	
    	sortButton4.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v){
    			sortButton4OnClick(v);
    		}
    	});
    	
    	// The whole tab layout, not only its icon, responds to taps, so the text area of a tab
    	// also sorts.
    	sortLayout1.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v){
    			sortButton1OnClick(v);
    		}
    	});
    	
    	sortLayout2.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v){
    			sortButton2OnClick(v);
    		}
    	});
    	
    	sortLayout3.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v){
    			sortButton3OnClick(v);
    		}
    	});
    	
    	sortLayout4.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v){
    			sortButton4OnClick(v);
    		}
    	});
    	
        this.searchButton.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v){
    			searchButtonOnClick();
    		}
    	});
        
        this.graphicalScheduleButton.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v){
    			graphicalScheduleButtonOnClick();
    		}
    	});
        

        this.pdfOverviewButton.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v){
    			pdfOverviewButtonOnClick();
    		}
    	});
        
        // These touch listeners only retint the icon and return false, so the click listeners
        // above still fire.
        searchButton.setOnTouchListener(this);
        graphicalScheduleButton.setOnTouchListener(this);
        pdfOverviewButton.setOnTouchListener(this);
       	
        // With no graphical schedule, that button is hidden and the programme button takes over
        // the schedule icon.
        if (appState.getSL(appState.getProjectName()).isUseGraphicalSchedule() == false) {
        	graphicalScheduleButton.setVisibility(View.GONE);
        	
            pdfIcon = appState.setDrawableNavBarResource(R.drawable.schedule_icon_2);
            pdfIcon.setColorFilter(colorFilter);
            pdfOverviewButton.setImageDrawable(pdfIcon);
        }
    	   
        if (appState.getSL(appState.getProjectName()).isUseCategoryButton() == false) {
        	sortLayout4.setVisibility(View.GONE);
        }
       
        
        overviewFile = new File(appState.getStoragePath(), "programme.pdf");
        
        // This replaces any visibility set earlier on the programme button, including the GONE set
        // for favourites lists; it is visible only when the project uses a programme and the PDF
        // exists, otherwise INVISIBLE, so it keeps its space.
        if (appState.getSL(appState.getProjectName()).isUseProgramme() == true && overviewFile.exists()) {
        	pdfOverviewButton.setVisibility(View.VISIBLE);
        }
        else {
        	pdfOverviewButton.setVisibility(View.INVISIBLE);
        }
       
        ///////////////////////////////////////////////////////////////////////
        if (listType == ListType.SCHEDULE_FAVORITES) {
        	sortLayout4.setVisibility(View.GONE);
        }
        
        ///////////////////////////////////////////////////////////////////////
        // Gallery for days
        gallery = (Gallery) findViewById(R.id.gallerySpinner);
        imgAd = new ImageAdapter(this);
        gallery.setAdapter(imgAd);
        gallery.setCallbackDuringFling(false);
        
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
        	public void onItemSelected(AdapterView<?> parent, View v, int position, long id){
        		daySpinnerOnClick(v, position);
        	}
        	public void onNothingSelected(AdapterView<?> parent) {}
        });
        
        // Search results show one flat list, so day navigation and the navigation buttons are
        // hidden.
        if (isSearching) {
        	gallery.setVisibility(View.GONE);
        	searchButton.setVisibility(View.GONE);
        	pdfOverviewButton.setVisibility(View.GONE);
        	graphicalScheduleButton.setVisibility(View.GONE);
        	if (appState.getSL(appState.getProjectName()).isUseFilter()) {
            	sortLayout4.setVisibility(View.GONE);
            }
        }
        
        // Picks the day to show from whole days elapsed since the project start date, which is
        // parsed as yyyy-MM-dd; if parsing fails it stays 0.
        int currentSelected = 0;
        int numberOfDays = imgAd.getNbrOfDays();
        try {
			Date startDate = new SimpleDateFormat("yyyy-MM-dd").parse(appState.getSL(appState.getProjectName()).getStartDate());
	        // Integer division truncates, so any time on the start day gives 0; 2 days and 5 hours
	        // later gives 2. A time before the start date gives a negative value, which is clamped
	        // below.
	        long today = (Calendar.getInstance().getTime().getTime() - startDate.getTime()) / (60 * 60 * 1000 * 24); 
	        
	        currentSelected = (int)today;
        } catch (ParseException e) {
			e.printStackTrace();
		}
        // Clamps to the gallery range, so with 3 days a value of 7 selects index 2 and a value of
        // -4 selects index 0.
        if (currentSelected < 0) currentSelected = 0;
        else if (currentSelected > numberOfDays - 1) currentSelected = numberOfDays - 1;
        // Selecting the position makes the gallery fire onItemSelected, which goes to
        // daySpinnerOnClick.
        gallery.setSelection(currentSelected);
        
        // Applies the time sort and the tab highlighting once, so the list starts sorted by time.
        sortButton1OnClick(sortButton1);
        
        
        ///////////////////// Pop up layer /////////////////////
        String firstStartName = FIRST_START + getString(R.string.project_name);
        SharedPreferences.Editor editor;
        SharedPreferences prefs = appState.getSharedPreferences();
        boolean firstStart = prefs.getBoolean(firstStartName, true);
        
        if (firstStart) {
        	
        	//First time opening
        	firstStart = prefs.getBoolean(firstStartName, true);
        	prefs.edit().putBoolean(firstStartName, firstStart);
        	
        	
        	// The info dialog about stars is shown only for this one project name, and the flag is
        	// then stored as false so it appears once.
        	if (appState.getProjectName().equals("iim")) { //Only on iim
        		showModalInfo();
        		
        		editor = prefs.edit();
        		editor.putBoolean(firstStartName, false);
        		editor.commit();
        	}
        }
        
        // A GRAPHICAL_FIRST request takes priority over opening the filter on first start.
        // Otherwise the filter screen opens on first start of a plain schedule list in a project
        // that uses filters, and the flag is committed as false.
        if (receiveBundle != null && receiveBundle.getBoolean(GRAPHICAL_FIRST, false)) {
        	onlyGraphicalScheduleButtonOnClick();
        }
        else if (firstStart && appState.getSL(appState.getProjectName()).isUseFilter() == true && listType == ListType.SCHEDULE) {
        	filterButtonOnClick();
        	editor = prefs.edit();
    		editor.putBoolean(firstStartName, false);
    		editor.commit();
        }
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	
    	// Remember when the activity was last paused.
        Global appState = (Global) this.getApplicationContext();
        // Stores the pause time on the Global object so other code can tell how long the app has
        // been in the background.
        appState.setLatestPause(System.currentTimeMillis());
    }
    
    //Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.menu_schedule_list, menu);
    	
    	// Associate searchable configuration with the SearchView
       	SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
       	MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);	        
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault (false);
    	
    	if (listType == ListType.SCHEDULE_FAVORITES) {
        	menu.findItem(R.id.action_search).setVisible(false);
        	menu.findItem(R.id.action_programme).setVisible(false);
        }
    	
    	if (isSearching) {
    		gallery.setVisibility(View.GONE);
    		menu.findItem(R.id.action_search).setVisible(false);
    		menu.findItem(R.id.action_programme).setVisible(false);
    		menu.findItem(R.id.action_graphical_schedule).setVisible(false);
    	}
    	
    	if (appState.getSL(appState.getProjectName()).isUseGraphicalSchedule() == false) {
    		menu.findItem(R.id.action_graphical_schedule).setVisible(false);
    	}
    	
    	// The file is checked again each time the menu is built, so the programme item follows the
    	// current state of storage.
    	overviewFile = new File(appState.getStoragePath(), "programme.pdf");
    	boolean overviewFileExists = overviewFile.exists();
    	if (appState.getSL(appState.getProjectName()).isUseProgramme() == true && overviewFileExists) {
    		menu.findItem(R.id.action_programme).setVisible(true);
        }
        else {
        	menu.findItem(R.id.action_programme).setVisible(false);
        }
    	
    	// Applies the shared action-bar icon tint to the inflated menu.
    	ActionBarHelper.setImageFilter(menu, this);
    	
    	return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// The home button closes this screen; the programme and graphical schedule items run the
    	// same handlers as their on-screen buttons and then fall through to the superclass.
    	if (item.getItemId() == android.R.id.home) {
    		finish();
    		return true;
    	}
    	else if (item.getItemId() == R.id.action_programme) {
    		pdfOverviewButtonOnClick();
    	}
    	else if (item.getItemId() == R.id.action_graphical_schedule) {
    		graphicalScheduleButtonOnClick();
    	}
    	return super.onOptionsItemSelected(item);
    }
    
    /**
     * Sort by time
     * @param v
     */
    private void sortButton1OnClick(View v){
    	// Highlights the time tab and dims the other three, then re-sorts the list by time; the
    	// sort also receives the tapped view.
    	sortOnClick(
    			sortButton1, 
    			new ImageView[]{sortButton2, sortButton3, sortButton4},
    			sortButton1Text,  			 
    			new TextView[]{sortButton2Text, sortButton3Text, sortButton4Text}, 
    			sortLayout1, 
    			new LinearLayout[]{sortLayout2, sortLayout3, sortLayout4});
    	sortListWithKey(Sort.TIME, v);
	}
    
    /**
     * Sort by room
     * @param v
     */
    private void sortButton2OnClick(View v){
    	sortOnClick(sortButton2, 
    			new ImageView[]{ sortButton1, sortButton3, sortButton4},
    			sortButton2Text, 
    			new TextView[]{sortButton1Text, sortButton3Text, sortButton4Text}, 
    			sortLayout2, 
    			new LinearLayout[]{sortLayout1, sortLayout3, sortLayout4});
    	sortListWithKey(Sort.ROOM, v);
    }
    
    /**
     * Sort by author scheme
     * @param v
     */
    private void sortButton3OnClick(View v){
    	sortOnClick(sortButton3, 
    			new ImageView[]{sortButton1, sortButton2, sortButton4},
    			sortButton3Text, 
    			new TextView[]{sortButton1Text, sortButton2Text, sortButton4Text}, 
    			sortLayout3, 
    			new LinearLayout[]{sortLayout1, sortLayout2, sortLayout4});
    	sortListWithKey(Sort.AUTHOR_SCHEME, v);
    }
    
    /**
     * Opens the filter layer if filters are used, otherwise sorts by category
     * @param v
     */
    private void sortButton4OnClick(View v){
    	// With filters enabled this tab opens the filter screen and leaves the highlight and sort
    	// as they are; otherwise it acts as a category sort tab.
    	if (appState.getSL(appState.getProjectName()).isUseFilter()) {
        	filterButtonOnClick();
        }
    	else {
	    	sortOnClick(sortButton4, 
	    			new ImageView[]{sortButton1, sortButton2, sortButton3},
	    			sortButton4Text, 
	    			new TextView[]{sortButton1Text, sortButton2Text, sortButton3Text}, 
	    			sortLayout4, 
	    			new LinearLayout[]{sortLayout1, sortLayout2, sortLayout3});
	    	sortListWithKey(Sort.CATEGORY, v);
    	}
    }
    
    /**
     * Styles one tab as selected and the rest as normal. The three arrays are read by the same
     * index, so each must list the other tabs in the same order and with the same length.
     */
    private void sortOnClick(final ImageView selectedButton, final ImageView[] notSelected, 
    		final TextView selectedText, final TextView[] notSelectedText,
    		final LinearLayout selectedLayout, final LinearLayout[] notSelectedLayout){
    	
    	
    	Drawable draw = selectedButton.getDrawable();
		// SRC_ATOP tints only the opaque pixels, so the icon shape keeps its outline in the
		// selected colour.
		draw.setColorFilter(colorImageSelected, PorterDuff.Mode.SRC_ATOP);
		selectedText.setTextColor(colorTextSelected);
		selectedText.setShadowLayer(0, 0, 0, Color.WHITE);
		selectedLayout.setBackgroundColor(colorButtonSelected);
    	
		// Multiplier 0 with the normal colour added turns each unselected icon into a flat shape
		// of that colour.
		LightingColorFilter normalFilter = new LightingColorFilter(0, colorImageNormal);
    	    	
    	for(int i = 0; i < notSelected.length; i++) {
    		notSelected[i].getDrawable().setColorFilter(normalFilter);
    		notSelectedText[i].setTextColor(colorTextNormal);
    		notSelectedText[i].setShadowLayer(0, 0, 0, Color.WHITE);
    		notSelectedLayout[i].setBackgroundColor(colorButtonNormal);
    	}
    }
    
    /**
     * Show search dialog
     */
    private void searchButtonOnClick(){
    	// Goes through the overridden onSearchRequested below, so the list type and day are
    	// attached to the search.
    	this.onSearchRequested();
    }
    
    /**
     * Same launch as graphicalScheduleButtonOnClick but without a transition, and it finishes this
     * activity so the graphical schedule replaces it on the back stack.
     */
    private void onlyGraphicalScheduleButtonOnClick(){
    	Intent intent = new Intent(this, GraphicalSchedule.class);
        intent.putExtra("listType", listType);
        intent.putExtra("noAnimationOnBack", true);
        intent.putExtra("currentDay", currentDay);
        // The request code matches the one used for the graphical schedule; onActivityResult
        // reacts to a result code of 101 with a currentDay extra.
        startActivityForResult(intent, 101);
        finish();
    }
    
    /**
     * Open graphical schedule interface
     */
    private void graphicalScheduleButtonOnClick() {
    	Intent intent = new Intent(this, GraphicalSchedule.class);
        intent.putExtra("listType", listType);
        intent.putExtra("currentDay", currentDay);
        startActivityForResult(intent, 101);
        this.overridePendingTransition(R.anim.groove_to_middle, R.anim.shrink_to_middle);
    }
    
    private void pdfOverviewButtonOnClick() {
    	// Clears an inherited flag before opening the PDF inside the app.
    	shouldShowSplash = false;
    	appState.openPDFInternal(overviewFile, "", this);
    }
    
    /**
     * OnItemSelected-listener for the day spinner.
     * @param v
     */
    private void daySpinnerOnClick(View v, int position) {
    	// Returns early when the gallery is not ready or the same day is selected again, so
    	// repeated selection events do not reload and re-sort.
    	if (this.gallery == null) return;
    	if (position == daySelected) return;
    	
    	daySelected = position;
    	if (imgAd != null) imgAd.setCurrentSelected(this.daySelected);
    	// currentDay is inherited state; it is passed to the graphical schedule and must follow
    	// the gallery selection.
    	currentDay = daySelected;
    	// Loads the chosen day's entries before sorting, since sortListWithKey works on the list
    	// this call sets up, with the sort key already in use.
    	changedDataForSchedule(daySelected);
    	sortListWithKey(currentSort, v);
    	
    	// Each day view owns two text views at indexes 2i and 2i+1; for day 2 these are
    	// textViews[4] and textViews[5]. setTextAppearance is applied before setTextColor so that
    	// the explicit colour is not replaced by the style.
    	for(int i = 0; i < imgAd.views.length; i++) {
        	if (i == position) {
        		imgAd.textViews[i*2].setTextAppearance(ScheduleListView.this, R.style.spinner_text_style);
        		imgAd.textViews[i*2 + 1].setTextAppearance(ScheduleListView.this, R.style.spinner_text_style);
        		imgAd.textViews[i*2].setTextColor(getResources().getColor(R.color.scheduleDayTextSelected));
        		imgAd.textViews[i*2 + 1].setTextColor(getResources().getColor(R.color.scheduleDayTextSelected));
        		imgAd.views[i].setBackgroundColor(getResources().getColor(R.color.scheduleDayBackSelected));
        	}
        	else {
        		imgAd.textViews[i*2].setTextAppearance(ScheduleListView.this, R.style.spinner_text_style_unselected);
        		imgAd.textViews[i*2 + 1].setTextAppearance(ScheduleListView.this, R.style.spinner_text_style_unselected);
        		imgAd.textViews[i*2].setTextColor(getResources().getColor(R.color.scheduleDayTextNormal));
        		imgAd.textViews[i*2 + 1].setTextColor(getResources().getColor(R.color.scheduleDayTextNormal));
        		imgAd.views[i].setBackgroundColor(getResources().getColor(R.color.scheduleDayBackNormal));
        	}
        }
    }
    
    /**
     * Toggles a session as a favourite from its star. The star's plain tag holds the row index in
     * pdfList, and the tag under R.string.selected holds 1 when starred and 0 when not. The change
     * goes to the favourites store, an upload thread and the local attender map, and the count
     * label under the star is updated.
     */
    public void favoritesOnClick(View star) {
    	appState.checkIfFirstTimeFavourising(this, appState.getProjectName());
    	//Get the pdf from the tag
    	PdfObject pdf = pdfList.get((Integer)star.getTag());
    	//Add / delete pdf to favorites map
    	Global appState = ((Global)getApplicationContext());
		appState.addOrDeletePdfToFavorites(pdf, appState.getProjectName());
        
		//Get the tag previous selected value
    	Object tag = star.getTag(R.string.selected);
    	RelativeLayout relLay = (RelativeLayout) star.getParent();
    	TextView starText = (TextView)relLay.findViewById(R.id.abstract_cell_star_text);
    	boolean increaseCount = false;
    	
		// Attender counts keyed by the session id as a string; this method changes the shared map
		// in place.
		HashMap<String, Integer> attenders = appState.getUnconferenceMap(appState.getProjectName());
		
    	// Starring uploads a join and adds one to the attender count, or creates the entry with 1.
    	if (((Integer) tag).intValue() == 0) {
    		star.setTag(R.string.selected, 1);
    		star.setBackgroundDrawable(appState.getStarSelected());
    		starText.setTextColor(getResources().getColor(R.color.starCounterSelected));
    		
    		UploadUnconferenceThread uut = new UploadUnconferenceThread(""+pdf.getId(), appState, true);
            uut.uploadUnconference();
            
            increaseCount = true;
            if (attenders.containsKey(""+pdf.getId())) {
            	attenders.put(""+pdf.getId(), attenders.get(""+pdf.getId())+1);
            }
            else {
            	attenders.put(""+pdf.getId(), 1);
            }
    	}
    	else {
    		// Unstarring uploads a leave and lowers an existing count by one; an id missing from
    		// the map is left absent.
    		star.setTag(R.string.selected, 0);
    		star.setBackgroundDrawable(appState.getStar());
    		starText.setTextColor(getResources().getColor(R.color.starCounterNormal));
    		
    		UploadUnconferenceThread uut = new UploadUnconferenceThread(""+pdf.getId(), appState, false);
            uut.uploadUnconference();
    		
    		increaseCount = false;
            if (attenders.containsKey(""+pdf.getId())) {
            	attenders.put(""+pdf.getId(), attenders.get(""+pdf.getId())-1);
            }
    	}
 
    	// Only sessions that use a counter update the label. Text that does not parse counts as 0,
    	// and the value never goes below 0, so "3" becomes "4" on starring and "0" stays "0" on
    	// unstarring.
    	if(pdf.getUseCount()) {
	    	int num = 0;
	    	try {
	    		num = Integer.parseInt(starText.getText().toString());
	    	} catch (Exception e) {
	    		
	    	}
	    	if (increaseCount) {
	    		num++;
	    	}
	    	else if (num > 0) {
	    		num--;
	    	}
	    	
	    	starText.setText(num+"");
	    	
	    	//Animationen
	    	Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale);
	    	// The animation is reset and any running one cleared so repeated taps restart the
	    	// scale effect from the beginning.
	    	animation.reset();
	    	starText.clearAnimation();
	    	starText.startAnimation(animation);
    	}
    }
    
    public void seeMapOnClick(View v) {
    	// Resolves the session's room id to a map room and then to a map object for the current
    	// project, and passes both the object and the raw room id to the map screen.
    	PdfObject pdf = pdfList.get((Integer)v.getTag());
    	Intent intent = new Intent(this, MapMain.class);
    	MapObject mo = appState.getMapObjectFromMapRoomObject(appState.getMapRoomObjectFromId(pdf.getRoomId(), appState.getProjectName()), appState.getProjectName());
    	intent.putExtra("map_object", mo);
    	intent.putExtra("room", pdf.getRoomId());
    	LogHelper.debug(TAG, "seeMapOnClick() - Schedule. MO: " + mo + ", roomId: " + pdf.getRoomId());
    	startActivity(intent);
    }
    
    public void authorOnClick(View v) {
    	Intent intent = new Intent(this, AuthorMain.class);
    	
    	intent.putExtra("pdf", pdfList.get((Integer)v.getTag()));
    	startActivity(intent);
    }
    
    public void cellOnClick(View v) {
    	// Unlike the other row handlers, this one reads the row index from the view id, not from
    	// its tag.
    	PdfObject pdf = pdfList.get(v.getId());
    	// Clears the updated mark on this session before its detail view opens, then records the
    	// click with the session title as an analytics event.
    	appState.removeUpdatedFromSchedule(pdf.getId());
    	
    	Intent intent = new Intent(this, AbstractSlideView.class);
    	
    	intent.putExtra("pdf", pdf);
    	startActivity(intent);
    	
    	appState.addEvent(Global.GAClickName.PROGRAM, "cellOnClick", pdf.getTitle());
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	// These branches check the result code, not the request code; a result of
    	// GraphicalSchedule.GRAPHICAL_SCHEDULE_RESULT carries the day chosen in the graphical schedule.
    	if (resultCode == FilterListView.FILTER_RESULT) {
    		HashSet<String> selectedSet = (HashSet<String>) data.getExtras().get("selected");
    	}
    	else if (resultCode == GraphicalSchedule.GRAPHICAL_SCHEDULE_RESULT) {
    		int daySelected = data.getExtras().getInt("currentDay");
    		// Moving the gallery fires onItemSelected, so the list reloads for that day through
    		// daySpinnerOnClick.
    		gallery.setSelection(daySelected);
    	}
    }
    
    /**
     * Initiates the filter layer.
     */
    public void filterButtonOnClick() {
    	// Sends the available filter categories and the current selection to the filter screen
    	// with request code 1.
    	Intent intent = new Intent(this, FilterListView.class);
    	
    	intent.putExtra("list", filterCategories);
    	intent.putExtra("selected", filtersSelected);
    	startActivityForResult(intent, 1);
    }
    
    @Override
    public boolean onSearchRequested() {
        // Search results need the list type; for the plain schedule they also get the selected day
        // so a search can stay within it.
        Bundle appData = new Bundle();
        appData.putSerializable("listType", listType);
        if (listType == ListType.SCHEDULE) {
        	appData.putSerializable("daySearch", daySelected);
        }
        // Returns true to mark the request as handled.
        startSearch(null, false, appData, false);
        return true;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Changes the buttons image filter when pushed
		ImageView img = (ImageView)v;
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	// While pressed, the icon is tinted with the star colour; on release it goes back to
        	// white. invalidate redraws the button at once.
        	img.getDrawable().setColorFilter(getResources().getColor(R.color.starNormal), PorterDuff.Mode.SRC_ATOP);
			img.invalidate();
            break;
        case MotionEvent.ACTION_UP:
        	img.getDrawable().setColorFilter(colorFilter);
			img.invalidate();
           	break;
        }
		// Returning false leaves the event unconsumed, so the button's click listener still runs.
		return false;
	}
	
	/**
	 * Shown once on first start for one project; the OK button has no action other than closing
	 * the dialog.
	 */
	private void showModalInfo() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getString(R.string.notice));
		alert.setMessage(getString(R.string.notice_star));

		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		}
		});
		
		alert.show();
	}
}
