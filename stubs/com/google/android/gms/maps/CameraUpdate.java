/*
 * Stand-in for the Maps API's camera move (Google Play services can't be had here).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
