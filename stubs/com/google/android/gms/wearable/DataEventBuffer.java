/*
 * Stand-in for the Wearable API's batch of data changes (Google Play services can't be had
 * here).
 */
package com.google.android.gms.wearable;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DataEventBuffer implements Iterable<DataEvent> {

    private final List<DataEvent> events;

    DataEventBuffer(DataEvent event) {
        this.events = Collections.singletonList(event);
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return events.iterator();
    }
}
