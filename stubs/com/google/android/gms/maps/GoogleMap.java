/*
 * Stand-in for the Maps API's map (Google Play services can't be had here), the renderer not
 * rebuilt: it keeps the markers and the camera, and a long press on its blank view reports the
 * camera's target.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnMapLongClickListener onMapLongClickListener;

    GoogleMap(View view) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onMapLongClickListener == null) {
                    return false;
                }
                onMapLongClickListener.onMapLongClick(cameraPosition.target);
                return true;
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** The markers on the map, as the renderer would draw them. */
    public List<Marker> getMarkers() {
        return markers;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }
}
