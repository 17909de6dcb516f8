/*
 * Stand-in for the Google Mobile Ads request (the ads SDK needs Google Play services, which can't
 * be had here): the stand-in ad service loads nothing, so a request carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
