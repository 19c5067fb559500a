/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): an interstitial's events.
 */
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentEventCallback;

public interface InterstitialAdEventCallback extends FullScreenContentEventCallback {
}
