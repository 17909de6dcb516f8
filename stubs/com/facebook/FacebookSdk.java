/*
 * Stand-in for the Facebook SDK, a sign-in service that can't be had here: only keeps the
 * application context it is initialized with, for code that asks the SDK for it.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** The context given to sdkInitialize, or null before it is called. */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
