/*
 * Stand-in for the Maps API's map fragment (Google Play services can't be had here): shows a
 * blank view and hands its GoogleMap to getMapAsync's callback on the main thread.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        map = new GoogleMap(view);
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
