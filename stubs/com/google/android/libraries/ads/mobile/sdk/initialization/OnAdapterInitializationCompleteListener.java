/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): the end of the start.
 */
package com.google.android.libraries.ads.mobile.sdk.initialization;

public interface OnAdapterInitializationCompleteListener {
    void onAdapterInitializationComplete(InitializationStatus status);
}
