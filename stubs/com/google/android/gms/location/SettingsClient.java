/*
 * Stand-in for Google Play services' location settings client (Play services can't be had here).
 * The settings are met when LocationManager has the GPS or the network provider on; otherwise the
 * status asks for a resolution, which opens the system's location settings.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Status status;
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            status = new Status(LocationSettingsStatusCodes.SUCCESS);
        } else {
            PendingIntent resolution = PendingIntent.getActivity(context, 0,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
            status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, resolution);
        }
        return new PendingResult<LocationSettingsResult>(new LocationSettingsResult(status));
    }
}
