/*
 * Stand-in for the Maps API's ready callback (Google Play services can't be had here).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
