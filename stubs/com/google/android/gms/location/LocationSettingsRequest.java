/*
 * Stand-in for Google Play services' location settings request (Play services can't be had here).
 * The stand-in check asks only whether a location provider is on, whatever was requested, so a
 * request carries nothing.
 */
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
