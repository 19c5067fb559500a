/*
 * Stand-in for the AppLovin MAX SDK, an ad service that is not rebuilt: what its full-screen ads
 * share (this class is the stand-in's own). A load is ignored while one runs or an ad is ready. A
 * show plays nothing but calls the listeners in the real order: displayed and revenue paid, then
 * after the play time the reward where there is one, then hidden; an ad shows once. close() is the
 * user closing the ad on screen before it has played: it is hidden at once, with no reward.
 */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public abstract class FullscreenAd {
    private static final long PLAY_TIME_MS = 1000;
    private static Runnable playing;
    private static Runnable closing;

    private final String adUnitId;
    private final double revenue;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean loading;
    private boolean destroyed;

    FullscreenAd(String adUnitId, double revenue) {
        this.adUnitId = adUnitId;
        this.revenue = revenue;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        if (loading || ad != null || destroyed) return;
        loading = true;
        MaxAd.load(adUnitId, revenue, loaded -> {
            loading = false;
            if (destroyed) return;
            ad = loaded;
            listener.onAdLoaded(loaded);
        }, (unit, error) -> {
            loading = false;
            if (!destroyed) listener.onAdLoadFailed(unit, error);
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        MaxAd shown = ad;
        ad = null;
        if (shown == null) {
            MaxAd.MAIN.post(() -> listener.onAdDisplayFailed(null, new MaxError(-23, "No ad is ready")));
            return;
        }
        MaxAd.MAIN.post(() -> {
            listener.onAdDisplayed(shown);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(shown);
        });
        playing = () -> {
            playing = null;
            reward(shown);
            listener.onAdHidden(shown);
        };
        closing = () -> listener.onAdHidden(shown);
        MaxAd.MAIN.postDelayed(playing, PLAY_TIME_MS);
    }

    public static void close() {
        if (playing == null) return;
        MaxAd.MAIN.removeCallbacks(playing);
        playing = null;
        closing.run();
    }

    void reward(MaxAd shown) {
    }

    public void destroy() {
        destroyed = true;
        ad = null;
    }
}
