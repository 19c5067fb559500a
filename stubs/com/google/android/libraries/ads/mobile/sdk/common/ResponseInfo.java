/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): what a load answered.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public class ResponseInfo {
    private final AdSourceResponseInfo loaded;

    ResponseInfo(AdSourceResponseInfo loaded) {
        this.loaded = loaded;
    }

    public AdSourceResponseInfo getLoadedAdSourceResponseInfo() {
        return loaded;
    }
}
