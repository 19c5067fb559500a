/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): the answer to a load.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public interface AdLoadCallback<T> {
    default void onAdLoaded(T ad) {}

    default void onAdFailedToLoad(LoadAdError error) {}
}
