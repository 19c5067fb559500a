/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): the request a pool loads and how many ads it
 * keeps ready.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public class PreloadConfiguration {
    final AdRequest request;
    final int bufferSize;

    public PreloadConfiguration(AdRequest request, int bufferSize) {
        this.request = request;
        this.bufferSize = bufferSize;
    }
}
