/*
 * Stand-in for the Wearable API's listener service (Google Play services can't be had here): while
 * it runs, the loopback peer in Wearable hands it the messages and data items of the other side.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class WearableListenerService extends Service {

    static final List<WearableListenerService> RUNNING = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        RUNNING.add(this);
    }

    @Override
    public void onDestroy() {
        RUNNING.remove(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }
}
