/*
 * Stand-in for the Wearable API's DataMap view of a data item (Google Play services can't be had
 * here).
 */
package com.google.android.gms.wearable;

public class DataMapItem {

    private final DataMap dataMap;

    private DataMapItem(DataMap dataMap) {
        this.dataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem dataItem) {
        return new DataMapItem(dataItem.dataMap);
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
