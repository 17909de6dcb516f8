/*
 * Stand-in for the Maps API's marker image factory (Google Play services can't be had here).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
