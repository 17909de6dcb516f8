/*
 * Part of the Google Mobile Ads stand-in (the ads SDK needs Google Play services, which can't be
 * had here), shared by AdView and InterstitialAd: a load fetches nothing and reports the ad loaded
 * on a later turn of the main thread, as the real one reports later; callers set the listener
 * after calling loadAd. It counts as loading until that report.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class AdLoad {

    private AdListener listener;
    private boolean loading;

    void load() {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!loading) {
                    return;
                }
                loading = false;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    /** Drops a load not yet reported. */
    void cancel() {
        loading = false;
    }

    boolean isLoading() {
        return loading;
    }

    void setListener(AdListener listener) {
        this.listener = listener;
    }
}
