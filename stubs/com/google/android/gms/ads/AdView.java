/*
 * Stand-in for the Google Mobile Ads banner view (the ads SDK needs Google Play services, which
 * can't be had here): a blank view whose loads fetch nothing and report the ad loaded (see AdLoad).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private final AdLoad load = new AdLoad();

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        load.cancel();
    }
}
