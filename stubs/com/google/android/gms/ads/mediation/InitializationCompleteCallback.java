/*
 * Stand-in for the Google Mobile Ads mediation API (not rebuilt): an adapter's start.
 */
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
    void onInitializationSucceeded();
}
