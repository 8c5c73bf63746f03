/*
 * Activity showing one map bitmap in an ImageViewTouch, with a panel for the exhibitor whose room
 * is selected. onCreate takes the MapObject from the intent, or builds a default home map. It
 * loads the map's bitmap from Global and hands the panel views to the image view. onResume selects
 * a room passed as an exhibitor or room extra, or else applies a slight zoom. The pin and search
 * buttons and menu items toggle pins or open MapSearchListView for a result, and onActivityResult
 * selects the returned room by id.
 */
package com.aldadex.general.mapView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.exhibitorView.slide.ExhibitorSlideView;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

public class MapMain extends SlidingMenuActivity {
	
	public static final String MAP_OBJECT ="map_object";
	
	private MapObject mo;
		
	private ImageViewTouch mImage;
	private Global appState;
	
	private static final String TAG = "MapMain";
	
	// set when a room was chosen in the search list
	private boolean fromSearchList = false;
	
	private LinearLayout exhLayout;
	private ImageView logo;
	private TextView title;
	private ImageView roomImage;
	private TextView room;
	private TextView titleTextView;
	private Button starButton;
	private ImageButton pinButton;
	private ImageButton magnifierButton;
	private ImageView disclosure;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_main2);
        appState = (Global) getApplicationContext();
       
        Bundle receiveBundle = getIntent().getExtras();
		// Without a map_object extra a default map is used: file "/map.png", empty id, and the
		// "title" extra or else the home title string.
		if (receiveBundle != null && receiveBundle.get(MAP_OBJECT)!=null) {
			mo = (MapObject) receiveBundle.get(MAP_OBJECT);
		} else {
			mo = new MapObject();
			
			mo.setFile("/map.png");
			mo.setId("");

			String title = this.getString(R.string.map_home_text);
			if (receiveBundle != null && receiveBundle.containsKey("title"))
				title = receiveBundle.getString("title");
			LogHelper.debug(TAG, "Title: " + title + ", receiveBundle: " + receiveBundle);
			mo.setTitle(title);
		}
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
    	ActionBarHelper.setup(actionBar, this);
		this.setActionBarTitle(mo.getTitle());
        
        
        mImage = (ImageViewTouch) findViewById(R.id.image);
        mImage.setShowPins(true);
        mImage.setMapList(mo);
        LogHelper.debug(TAG, "Mapname: " + mo.getFile().replace("/", ""));
        
        // Global looks maps up by bare file name, so "/map.png" becomes "map.png".
        Bitmap map = appState.getMap(mo.getFile().replace("/", ""));
        mImage.setImageBitmap(map);
		
		titleTextView = (TextView) this.findViewById(R.id.titleTextView);
		exhLayout = (LinearLayout) this.findViewById(R.id.exhibitor_linear_layout);
		logo = (ImageView) this.findViewById(R.id.exhibitor_logo);
		this.title = (TextView) this.findViewById(R.id.exhibitor_title);
		this.roomImage = (ImageView) this.findViewById(R.id.exhibitor_room_image);
		this.room = (TextView) this.findViewById(R.id.exhibitor_room);
		starButton = (Button) this.findViewById(R.id.exhibitor_star);
		this.disclosure = (ImageView) findViewById(R.id.disclosure);
		disclosure.setVisibility(View.INVISIBLE);
		
		mImage.setExhibitorViewSpecific(logo, title, roomImage, room, starButton, disclosure);
        
		logo.setVisibility(View.GONE);
		
		titleTextView.setText(mo.getTitle());
		
		int discColor = getResources().getColor(R.color.disclosure);
		// Multiplying by 0 and adding discColor makes every pixel's colour discColor while alpha
		// is kept, so the arrow becomes a solid tint.
		LightingColorFilter lcDisc = new LightingColorFilter(0x000000, discColor);
	
		disclosure.setImageBitmap(appState.bitmapWithKeptRatio(R.drawable.icon_arrow_right_trim, 30, 30));
		// getDrawable returns the drawable created by the preceding setImageBitmap, so the filter
		// must be applied after it.
		disclosure.getDrawable().setColorFilter(lcDisc);
        
		pinButton = (ImageButton) findViewById(R.id.pinButton);
		magnifierButton = (ImageButton) findViewById(R.id.searchButton);
		
		ImageButton pinButtonFake = (ImageButton) findViewById(R.id.pinButtonFake);
		ImageButton magnifierButtonFake = (ImageButton) findViewById(R.id.searchButtonFake);
		
		final int color = Color.WHITE;
		LightingColorFilter lc = new LightingColorFilter(0x000000, color);
		Drawable draw1 = appState.setDrawableNavBarResource(R.drawable.magnifier_icon);
		draw1.setColorFilter(lc);
		magnifierButton.setImageDrawable(draw1);
		Drawable draw2 = appState.setDrawableNavBarResource(R.drawable.pin);
		draw2.setColorFilter(lc);
		pinButton.setImageDrawable(draw2);
        
        // The fake buttons get the same Drawable instances, so they share the white filter.
        magnifierButtonFake.setImageDrawable(draw1);
        pinButtonFake.setImageDrawable(draw2);
        
		// A map without rooms has nothing to select or search, so the exhibitor panel and both
		// button pairs are removed.
		if (appState.getMapRoomList(mo.getId(), appState.getProjectName()).size()==0) {
			exhLayout.setVisibility(View.GONE);
			pinButton.setVisibility(View.GONE);
			magnifierButton.setVisibility(View.GONE);
			magnifierButtonFake.setVisibility(View.GONE);
			pinButtonFake.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Stored in milliseconds; onResume compares the gap against the splash time.
		appState.setLatestPause(System.currentTimeMillis());
	}
	
	@Override
	public void onResume(){
		super.onResume();
		appState = (Global) getApplicationContext();
		// After a long enough pause the data is reloaded, either through the splash screen or,
		// when the project disables the splash, a BackgroundThread.
		if(System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime()){
			if(appState.getSL(appState.getProjectName()).isUseSplash() == true){ //loading at resume
				Intent intent = new Intent(this,SplashScreen.class);
				intent.putExtra("", "");
				startActivity(intent);
			}else{
				BackgroundThread t = new BackgroundThread(this.getBaseContext(), appState);
		        t.start();
			}
		}
        
		// Refreshes the star so it matches current favourites after returning from another screen;
		// the 0/1 tag is what favoriteExhibitorOnClick toggles.
		if (this.mImage.selectedMO != null) {
			ExhibitorObject eo = appState.getExhibitorFromRoom(this.mImage.selectedMO);
			if (eo != null) {
				if (appState.exhibitorIsInFavorites(eo)) {
					starButton.setBackgroundDrawable(appState.getStarSelected());
					starButton.setTag(R.string.selected, 1);
				} else {
					starButton.setBackgroundDrawable(appState.getStar());
					starButton.setTag(R.string.selected, 0);
				}
			}
		}
			
		// fromSearchList is never cleared in this class, so after a search result the intent's
		// exhibitor or room is not reapplied on later resumes.
		if (!this.fromSearchList) {
			Bundle receiveBundle = this.getIntent().getExtras();
			if (receiveBundle != null && receiveBundle.containsKey("exhibitor")) {
				ExhibitorObject eo = (ExhibitorObject) receiveBundle.get("exhibitor");
				MapRoomObject mo = appState.getMapObjectFromExhibitor(eo, appState.getProjectName());
				mImage.setSelectedRoomWithZoom(mo);
			} else if (receiveBundle != null && receiveBundle.containsKey("room")) {
				String room = receiveBundle.getString("room");
				MapRoomObject mo = appState.getMapRoomObjectFromId(room, appState.getProjectName());
				mImage.setSelectedRoomWithZoom(mo);
			} else {			
				// Posted so it runs later on the UI thread. 1.01 rather than 1 lets onScroll pan,
				// since it skips scale exactly 1.
				mImage.post(new Runnable() {
		            @Override
		            public void run() {
		               mImage.zoomTo(1.01f);
		            }
		        });
			}
		}
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_map_main, menu1);
        
        ActionBarHelper.setImageFilter(menu1, this);
        
		// Uses the room list without Google Maps entries, unlike the list onCreate checks, to
		// decide whether pin and search items show.
		if (appState.getMapRoomListWithoutGoogleMaps(mo.getId(), appState.getProjectName()).size()==0) {
			menu1.findItem(R.id.action_show_pins).setVisible(false);
			menu1.findItem(R.id.action_search).setVisible(false);
		} else {
			menu1.findItem(R.id.action_show_pins).setVisible(true);
			menu1.findItem(R.id.action_search).setVisible(true);
		}
    
        
        return super.onCreateOptionsMenu(menu1);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			handled = true;
		} else {
			if (item.getItemId() == R.id.action_show_pins) {
				pinButtonOnClick();
				// The title flips between the show and hide strings so it describes the next
				// action.
				if (item.getTitle().equals(getString(R.string.show_pins)))
					item.setTitle(R.string.hide_pins);
				else
					item.setTitle(R.string.show_pins);
			} else if (item.getItemId() == R.id.action_search) {
				magnifierButtonOnClick();
			}
			// Handled items still go to the superclass, and its result is returned.
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	public void exhibitorOnClick(View v) {
		if (this.mImage.selectedMO != null) {
			ExhibitorObject eo = appState.getExhibitorFromRoom(this.mImage.selectedMO);
			// Only exhibitors with a non-empty logo value open the detail view.
			if (eo != null && eo.getLogo().length() != 0) {
				Intent intent = new Intent(this, ExhibitorSlideView.class);
				intent.putExtra("eo", eo);
				intent.putExtra("fromMap", true);
				this.startActivity(intent);
				appState.addEvent(Global.GAClickName.EXHIBITOR, "mapCellOnClick", eo.getTitle());
			}
		}
	}
	
	public void favoriteExhibitorOnClick(View v) {
		if (this.mImage.selectedMO != null) {
			ExhibitorObject eo = appState.getExhibitorFromRoom(this.mImage.selectedMO);
			if (eo != null)
				appState.addOrDeleteExhibitorToExhibitorFavorites(eo);
			// The tag must already hold an Integer; onResume sets it when the selected room has an
			// exhibitor.
			Object tag = v.getTag(R.string.selected);
			if (((Integer)tag).intValue() == 0) {
				v.setTag(R.string.selected, 1);
				v.setBackgroundDrawable(appState.getStarSelected());
			} else {
				v.setTag(R.string.selected, 0);
				v.setBackgroundDrawable(appState.getStar());
			}
		}
	}
	
	public void pinButtonOnClick() { 
		mImage.hideOrShowPins();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data); 
	    // The list returns 1 on a cell tap, which passes; its default RESULT_OK (-1) does not, so
	    // leaving the list without a tap selects nothing.
	    if(resultCode>=0){
	    	String id = (String) data.getExtras().get("id");
	    	fromSearchList = true;
	    	mImage.setSelectedRoomFromId(id);
	    }
	}
	
	public void magnifierButtonOnClick(){
		Intent intent = new Intent(this, MapSearchListView.class);
		intent.putExtra(MAP_OBJECT,mo);
		// Request code 1; the map object lets the list show this map's rooms.
		this.startActivityForResult(intent,1);
	}
}
