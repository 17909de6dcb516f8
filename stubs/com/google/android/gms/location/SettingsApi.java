/*
 * Stand-in for Google Play services' location settings API (Play services can't be had here);
 * LocationServices.SettingsApi checks as SettingsClient does.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface SettingsApi {

    PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request);
}
