/*
 * Stand-in for Google Play services' location request (Play services can't be had here). The
 * stand-in hands updates on to LocationManager's GPS provider, which takes only the interval, so
 * the fastest interval and the priority are accepted and not kept. The default interval is the
 * real one's, an hour.
 */
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 60 * 60 * 1000;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
