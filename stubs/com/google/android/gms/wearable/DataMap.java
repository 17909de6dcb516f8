/*
 * Stand-in for the Wearable API's map of data item values (Google Play services can't be had
 * here).
 */
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

public class DataMap {

    private final Map<String, Object> values = new HashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putAll(DataMap dataMap) {
        values.putAll(dataMap.values);
    }
}
