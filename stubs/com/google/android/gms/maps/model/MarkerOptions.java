/*
 * Stand-in for the Maps API's marker options (Google Play services can't be had here).
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
