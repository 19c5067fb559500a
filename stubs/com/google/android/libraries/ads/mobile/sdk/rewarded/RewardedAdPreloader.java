/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): the rewarded preload pools (see
 * Preloader).
 */
package com.google.android.libraries.ads.mobile.sdk.rewarded;

import com.google.android.libraries.ads.mobile.sdk.common.PreloadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.PreloadConfiguration;
import com.google.android.libraries.ads.mobile.sdk.common.Preloader;

public class RewardedAdPreloader {
    private static final Preloader<RewardedAd> POOLS = new Preloader<>(RewardedAd::load);

    public static boolean start(String preloadId, PreloadConfiguration configuration, PreloadCallback callback) {
        return POOLS.start(preloadId, configuration, callback);
    }

    public static boolean isAdAvailable(String preloadId) {
        return POOLS.isAdAvailable(preloadId);
    }

    public static RewardedAd pollAd(String preloadId) {
        return POOLS.pollAd(preloadId);
    }

    public static void destroy(String preloadId) {
        POOLS.destroy(preloadId);
    }
}
