/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): the events every ad reports.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public interface AdEventCallback {
    default void onAdClicked() {}

    default void onAdImpression() {}

    default void onAdPaid(AdValue value) {}
}
