/*
 * Stand-in for the Google Mobile Ads listener (the ads SDK needs Google Play services, which can't
 * be had here). The stand-in ad service reports every load as loaded.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
