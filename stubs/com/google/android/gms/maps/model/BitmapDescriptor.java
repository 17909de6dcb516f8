/*
 * Stand-in for the Maps API's marker image (Google Play services can't be had here): the drawable
 * resource it comes from.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
