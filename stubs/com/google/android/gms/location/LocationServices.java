/*
 * Stand-in for Google Play services' location services (Play services can't be had here): location
 * updates come from LocationManager's GPS provider, on the main thread, at the request's interval;
 * the settings check is SettingsClient's.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {

    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new Provider();
    public static final SettingsApi SettingsApi = new SettingsApi() {
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            return getSettingsClient(client.getContext()).checkLocationSettings(request);
        }
    };

    private LocationServices() {
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }

    private static final class Provider implements FusedLocationProviderApi {

        /** The LocationManager listener standing for each fused listener, kept for removal. */
        private final Map<LocationListener, Adapter> adapters = new HashMap<>();

        @Override
        public synchronized PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            // A listener asking again replaces its earlier request, as with the real provider.
            removeLocationUpdates(client, listener);
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            Adapter adapter = new Adapter(manager, listener);
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, adapter, Looper.getMainLooper());
            adapters.put(listener, adapter);
            return new PendingResult<Status>(Status.SUCCESS);
        }

        @Override
        public synchronized PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            if (!client.isConnected()) {
                // As the real provider: its calls need a connected client.
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            Adapter adapter = adapters.remove(listener);
            if (adapter != null) {
                adapter.manager.removeUpdates(adapter);
            }
            return new PendingResult<Status>(Status.SUCCESS);
        }
    }

    private static final class Adapter implements android.location.LocationListener {

        final LocationManager manager;
        private final LocationListener listener;

        Adapter(LocationManager manager, LocationListener listener) {
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            listener.onLocationChanged(location);
        }
    }
}
