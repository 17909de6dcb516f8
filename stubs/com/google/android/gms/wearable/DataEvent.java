/*
 * Stand-in for the Wearable API's data change (Google Play services can't be had here).
 */
package com.google.android.gms.wearable;

public class DataEvent {

    private final DataItem dataItem;

    DataEvent(DataItem dataItem) {
        this.dataItem = dataItem;
    }

    public DataItem getDataItem() {
        return dataItem;
    }
}
