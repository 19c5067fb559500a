/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): the events of a preload pool.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public interface PreloadCallback {
    default void onAdPreloaded(String preloadId, ResponseInfo responseInfo) {}

    default void onAdFailedToPreload(String preloadId, LoadAdError error) {}

    default void onAdsExhausted(String preloadId) {}
}
