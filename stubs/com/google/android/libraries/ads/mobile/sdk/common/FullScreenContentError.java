/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): a failed show.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public class FullScreenContentError extends AdError {
    public static final int AD_REUSED = 1;

    public FullScreenContentError(int code, String message) {
        super(code, message);
    }
}
