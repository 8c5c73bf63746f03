/*
 * Shows a map with one marker per room that has map coordinates, and opens that room's schedule
 * when a marker's info window is tapped. onCreate reads an optional room id from the intent extras
 * and asks for location permission if needed. It then starts the asynchronous map load whatever
 * the answer. onMapReady places the markers, records each marker against its room, and registers
 * the camera fit and the tap handler. The marker-to-room map and the bounds are filled in
 * onMapReady and read later by the listeners it registers.
 */
package com.aldadex.general.googleMapsView;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.permissions.PermissionCallback;
import com.aldadex.general.scheduleView.program.ProgramListView;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleMapsView extends SlidingMenuActivity implements
		OnMapReadyCallback {

	private String TAG = "GoogleMapsView";
	/**
	 * Intent extra key for the room id whose info window should open once the markers are placed.
	 */
	public final static String LOCATION_ID = "location_id";
	private Global appState;
	private GoogleMap mMap;
	private String choosenLocationId;

	private LatLngBounds bounds;

	/**
	 * Keyed by marker id, so a tapped marker can be traced back to the room it was created from.
	 */
	private HashMap<String, MapRoomObject> locationMap;

	public GoogleMapsView() {
		locationMap = new HashMap<String, MapRoomObject>();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gm_basic_demo);

		appState = Global.getAppState();

		Bundle receiveBundle = getIntent().getExtras();
		if (receiveBundle != null) {
			// Stays null when the extra is absent, and then no info window is opened
			// automatically.
			choosenLocationId = receiveBundle.getString(LOCATION_ID, null);
		}

		ActionBar actionBar = getSupportActionBar();
		getIntent().setAction(Intent.ACTION_VIEW);
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		setActionBarTitle("");

		// Both callbacks load the map, so a refusal only means the my-location layer is left off
		// later.
		if (!hasPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION })) {
			requestPerms(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 100, new PermissionCallback() {
				@Override
				public void permissionGranted() {
					loadMap();
				}

				@Override
				public void permissionNotGranted() {
					loadMap();
				}
			});
		} else {
			loadMap();
		}
	}

	/**
	 * The layout must hold a SupportMapFragment with id map; onMapReady is called on this activity
	 * once the map is available.
	 */
	private void loadMap() {
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
	}

	@Override
	public void onMapReady(final GoogleMap map) {
		mMap = map;

		// Permissions are checked again here because the map is also loaded after the user refused
		// them.
		if (!hasPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION })) {
			mMap.setMyLocationEnabled(false);
		} else {
			mMap.setMyLocationEnabled(true);
		}

		ArrayList<MapRoomObject> locations = appState.getMapRoomList("all", appState.getProjectName());

		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// The bounds can only be built when at least one marker was included
		boolean hasMarkers = false;
		for (MapRoomObject location : locations) {
			if (location.isGoogleMaps()) {
				// Rooms with an empty latitude or longitude are skipped; non-empty text must parse
				// as a double.
				if (location.getLatitiude().length() > 0 && location.getLongitude().length() > 0) {
					double lat = Double.parseDouble(location.getLatitiude());
					double longi = Double.parseDouble(location.getLongitude());
					LogHelper.debug(TAG, "onMapReady, lat: " + lat + ", long: " + longi);
					MarkerOptions mark = new MarkerOptions().position(new LatLng(lat, longi))
							.title(location.getRoomFull()).snippet(getString(R.string.show_program));
					Marker m = map.addMarker(mark);
					locationMap.put(m.getId(), location);
					// Only the marker whose room id equals the id passed in the intent opens its
					// info window.
					if (choosenLocationId != null && choosenLocationId.equals(location.getId())) {
						m.showInfoWindow();
					}
					builder.include(m.getPosition());
					hasMarkers = true;
				}
			}
		}

		if (hasMarkers) {
			bounds = builder.build();

			// The camera fit waits until the map has finished loading; the 200-pixel padding keeps
			// edge markers away from the screen border.
			mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					if (bounds != null) {
						int padding = 200;
						CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
						mMap.animateCamera(cu);
					}
				}
			});
		}

		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(final Marker marker) {
				// Every marker placed by this activity is in locationMap, so the room is found by
				// the marker's id.
				MapRoomObject loc = locationMap.get(marker.getId());
				Intent intent = new Intent(GoogleMapsView.this, ProgramListView.class);
				intent.putExtra("listType", ListType.SCHEDULE);
				intent.putExtra("filter_room_id", loc.getId());
				startActivity(intent);
			}
		});
	}
}
