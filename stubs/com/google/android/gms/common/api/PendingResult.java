/*
 * Stand-in for Google Play services' pending result (Play services can't be had here): the
 * stand-in APIs know their result at once; await() hands it over, a callback gets it on the main
 * thread as the real one does.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
