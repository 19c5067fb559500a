/*
 * Stand-in for the AppLovin MAX SDK: an interstitial (see FullscreenAd), worth 0.004 USD.
 */
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAd {
    public MaxInterstitialAd(String adUnitId, Context context) {
        super(adUnitId, 0.004);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }
}
