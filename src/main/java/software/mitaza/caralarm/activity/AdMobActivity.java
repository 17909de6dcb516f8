/*
 * Base activity that gives subclasses a Google Mobile Ads banner and an interstitial. onCreate
 * creates the interstitial and sets its unit id. A subclass must call loadAdMobBanner, which finds
 * the banner view by the id from getAdMobBannerId, before checkBanner, hideAdMobBanner or
 * showAdMobBanner, since all three use that view. checkFullScreenAdMob asks the SettingsUtil
 * counter whether to request an interstitial now or only count the call. Returning true from
 * hideAdMob suppresses both kinds of ad.
 */
package software.mitaza.caralarm.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.app.CarAlarmApplication;
import software.mitaza.caralarm.util.Logger;
import software.mitaza.caralarm.util.SettingsUtil;

public abstract class AdMobActivity extends BaseActivity {

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    /**
     * Subclasses may override this to supply another interstitial unit id. onCreate reads it once.
     */
    protected String getFullScreenBannerId() {
        return getString(R.string.adMob_interstitial_id);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getFullScreenBannerId());

    }


    /**
     * When SettingsUtil says it is not yet time, only the counter goes up. Otherwise an
     * interstitial is requested, and the counter is updated once that ad has loaded.
     */
    protected void checkFullScreenAdMob() {
        if (SettingsUtil.getInstance().isNeedToShowAdMobBanner()) {
            showFullScreenAdMob();
        } else {
            SettingsUtil.getInstance().incrementFullScreenBannerCounter();
        }
    }


    protected void loadAdMobBanner() {
        mAdView = (AdView) findViewById(getAdMobBannerId());

        requestBannerValue();
    }

    /**
     * A request goes out only when the banner is shown or the network is connected, hideAdMob is
     * false, and the banner is neither already shown nor loading. If the banner is hidden while
     * offline, or hideAdMob returns true, the else branch destroys the banner instead.
     */
    protected void requestBannerValue() {
        if ((mAdView.isShown() || CarAlarmApplication.isNetworkConnected()) && !hideAdMob()) {
            if (!mAdView.isShown() && !mAdView.isLoading()) {

                AdRequest adRequest = new AdRequest.Builder().build();

                mAdView.loadAd(adRequest);

                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                        mAdView.resume();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Logger.e("code  = " + errorCode);
                    }
                });

            }
        } else {
            mAdView.destroy();
        }
    }


    protected void showFullScreenAdMob() {
        if (!hideAdMob() && mInterstitialAd != null && !mInterstitialAd.isLoading()) {

            AdRequest adRequest = new AdRequest.Builder().build();

            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    SettingsUtil.getInstance().updateFullScreenBannerCounter();
                    // The interstitial is shown as soon as it finishes loading, so it appears
                    // after the network round trip rather than at the time of the call.
                    mInterstitialAd.show();
                }
            });
        }
    }


    public void checkBanner() {
        requestBannerValue();
    }


    protected abstract int getAdMobBannerId();

    protected boolean hideAdMob() {
        return false;
    }

    /**
     * Pausing the banner while it is taken out of the layout is undone by showAdMobBanner, which
     * resumes it and makes it visible again.
     */
    public void hideAdMobBanner() {
        mAdView.pause();
        mAdView.setVisibility(View.GONE);
    }

    public void showAdMobBanner() {
        mAdView.resume();
        mAdView.setVisibility(View.VISIBLE);
    }
}
