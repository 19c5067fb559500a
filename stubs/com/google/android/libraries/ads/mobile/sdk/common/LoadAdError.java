/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): a failed load.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public class LoadAdError extends AdError {
    public static final int INVALID_REQUEST = 1;
    public static final int NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
