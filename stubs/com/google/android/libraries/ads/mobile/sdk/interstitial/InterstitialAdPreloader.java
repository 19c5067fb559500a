/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): the interstitial preload pools (see
 * Preloader).
 */
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import com.google.android.libraries.ads.mobile.sdk.common.PreloadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.PreloadConfiguration;
import com.google.android.libraries.ads.mobile.sdk.common.Preloader;

public class InterstitialAdPreloader {
    private static final Preloader<InterstitialAd> POOLS = new Preloader<>(InterstitialAd::load);

    public static boolean start(String preloadId, PreloadConfiguration configuration, PreloadCallback callback) {
        return POOLS.start(preloadId, configuration, callback);
    }

    public static boolean isAdAvailable(String preloadId) {
        return POOLS.isAdAvailable(preloadId);
    }

    public static InterstitialAd pollAd(String preloadId) {
        return POOLS.pollAd(preloadId);
    }

    public static void destroy(String preloadId) {
        POOLS.destroy(preloadId);
    }
}
