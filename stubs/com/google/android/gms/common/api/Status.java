/*
 * Stand-in for Google Play services' status of an API call (Play services can't be had here).
 * Codes follow CommonStatusCodes: 0 is success, 6 asks for a resolution.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class Status implements Result {

    public static final Status SUCCESS = new Status(0);

    private final int statusCode;
    private final PendingIntent resolution;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution != null) {
            activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
