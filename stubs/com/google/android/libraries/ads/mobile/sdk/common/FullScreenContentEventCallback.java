/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): the events of a full-screen ad.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public interface FullScreenContentEventCallback extends AdEventCallback {
    default void onAdShowedFullScreenContent() {}

    default void onAdDismissedFullScreenContent() {}

    default void onAdFailedToShowFullScreenContent(FullScreenContentError error) {}
}
