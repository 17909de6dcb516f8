/*
 * Stand-in for the Wearable API's received message (Google Play services can't be had here).
 */
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();

    byte[] getData();
}
