/*
 * Stand-in for the AppLovin MAX SDK: loads native ads (see MaxAd for the load), each worth 0.001
 * USD, into a template view (MaxNativeAdView) whose first showing pays the revenue.
 */
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean destroyed;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        MaxAd.load(adUnitId, 0.001, ad -> {
            if (destroyed) return;
            listener.onNativeAdLoaded(new MaxNativeAdView(context, () -> {
                if (revenueListener != null && !destroyed) revenueListener.onAdRevenuePaid(ad);
            }), ad);
        }, (unit, error) -> {
            if (!destroyed) listener.onNativeAdLoadFailed(unit, error);
        });
    }

    /** The stand-in keeps nothing per ad, so there is nothing to free. */
    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        destroyed = true;
    }
}
