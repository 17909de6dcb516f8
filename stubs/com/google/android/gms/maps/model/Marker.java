/*
 * Stand-in for the Maps API's marker (Google Play services can't be had here).
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;

    public Marker(MarkerOptions options) {
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }
}
