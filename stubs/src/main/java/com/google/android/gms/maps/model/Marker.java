/*
 * Stand-in for Google Maps' Marker (com.google.android.gms.maps.model), written for this project:
 * made by the stand-in GoogleMap.addMarker, it shows its title and snippet in the map's info
 * window.
 */
package com.google.android.gms.maps.model;

import android.view.View;
import android.widget.TextView;

public final class Marker {

    private final String id;
    private final MarkerOptions options;
    private final TextView infoWindow;

    public Marker(String id, MarkerOptions options, TextView infoWindow) {
        this.id = id;
        this.options = options;
        this.infoWindow = infoWindow;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public void showInfoWindow() {
        String snippet = getSnippet();
        infoWindow.setText(snippet == null ? getTitle() : getTitle() + "\n" + snippet);
        infoWindow.setTag(this);
        infoWindow.setVisibility(View.VISIBLE);
    }
}
