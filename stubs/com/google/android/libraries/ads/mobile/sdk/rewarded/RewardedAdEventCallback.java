/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): a rewarded ad's events.
 */
package com.google.android.libraries.ads.mobile.sdk.rewarded;

import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentEventCallback;

public interface RewardedAdEventCallback extends FullScreenContentEventCallback {
}
