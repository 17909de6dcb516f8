/*
 * Stand-in for the Wearable API's node (Google Play services can't be had here).
 */
package com.google.android.gms.wearable;

public interface Node {
    String getId();
}
