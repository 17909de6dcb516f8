/*
 * Stand-in for the Wearable API's request to put a data item (Google Play services can't be had
 * here).
 */
package com.google.android.gms.wearable;

public class PutDataRequest {

    final String path;
    final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }
}
