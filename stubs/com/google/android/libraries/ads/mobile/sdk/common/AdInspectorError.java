/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): the ad inspector's failure.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public class AdInspectorError extends AdError {
    public AdInspectorError(int code, String message) {
        super(code, message);
    }
}
