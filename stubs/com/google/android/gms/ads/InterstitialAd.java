/*
 * Stand-in for the Google Mobile Ads full-screen ad (the ads SDK needs Google Play services, which
 * can't be had here): loads fetch nothing and report the ad loaded (see AdLoad); show() shows
 * nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private final AdLoad load = new AdLoad();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        load.load();
    }

    public boolean isLoading() {
        return load.isLoading();
    }

    public void setAdListener(AdListener listener) {
        load.setListener(listener);
    }

    public void show() {
    }
}
