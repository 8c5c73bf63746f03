/*
 * Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps), written for this project. No
 * map is drawn: the markers are listed as rows (a tap opens the marker's info window), the camera
 * keeps the last update, and a tap on the info window goes to the OnInfoWindowClickListener.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final FrameLayout view;
    private final LinearLayout markerRows;
    private final TextView infoWindow;
    private int markerCount;
    private boolean myLocationEnabled;
    private CameraUpdate camera;
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap(FrameLayout view) {
        this.view = view;
        ScrollView scroll = new ScrollView(view.getContext());
        markerRows = new LinearLayout(view.getContext());
        markerRows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(markerRows);
        view.addView(scroll);
        infoWindow = new TextView(view.getContext());
        infoWindow.setBackgroundColor(Color.WHITE);
        infoWindow.setTextColor(Color.BLACK);
        infoWindow.setPadding(24, 24, 24, 24);
        infoWindow.setVisibility(View.GONE);
        infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick((Marker) v.getTag());
                }
            }
        });
        view.addView(infoWindow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only the flag is kept: no location layer is shown and no location permission is checked,
        // whereas the Maps SDK throws SecurityException when that permission is missing.
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker("m" + markerCount++, options, infoWindow);
        TextView row = new TextView(view.getContext());
        row.setText(options.getTitle());
        row.setPadding(24, 24, 24, 24);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marker.showInfoWindow();
            }
        });
        markerRows.addView(row);
        return marker;
    }

    /** The map counts as loaded once its view has been laid out. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        view.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        // Only kept: nothing moves and the padding is never used, unlike the Maps SDK, which moves
        // the camera to fit the bounds.
        camera = update;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }
}
