/*
 * Stand-in for the Wearable API's data item (Google Play services can't be had here): the path
 * as wear://<node><path> and its DataMap.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {

    private final Uri uri;
    final DataMap dataMap;

    DataItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }
}
