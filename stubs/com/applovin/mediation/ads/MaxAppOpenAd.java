/*
 * Stand-in for the AppLovin MAX SDK: an app-open (splash) ad (see FullscreenAd), worth 0.003 USD.
 */
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd extends FullscreenAd {
    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, 0.003);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }
}
