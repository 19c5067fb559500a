/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): an interstitial (see Ad for the load and the
 * show).
 */
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.common.Ad;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;

public class InterstitialAd extends Ad {
    /**
     * One fixed value for every interstitial; in the real SDK each served ad reports its own.
     */
    private static final long VALUE_MICROS = 4000;

    private InterstitialAdEventCallback callback;

    private InterstitialAd(AdRequest request) {
        super(request, VALUE_MICROS);
    }

    public static void load(AdRequest request, AdLoadCallback<InterstitialAd> callback) {
        load(request, InterstitialAd::new, callback);
    }

    public void setAdEventCallback(InterstitialAdEventCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        play(activity, callback, null);
    }
}
