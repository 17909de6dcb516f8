/*
 * Stand-in for Google Play services' API client (Play services can't be had here). connect()
 * succeeds on the next turn of the main thread, as the real one reports its connection later.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    /** The context the client was built with: whose calls these are. */
    public Context getContext() {
        return context;
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                connected = true;
                for (ConnectionCallbacks callback : callbacks) {
                    callback.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The API is ignored, unlike Google Play services, where it picks the services the client
         * connects to.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        /**
         * The listener is dropped, unlike Google Play services, which calls it when a connection
         * fails; connect in this stub always succeeds.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks);
        }
    }
}
