/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): a failed show.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public class FullScreenContentError {
    public static final int AD_REUSED = 1;
    private final int code;
    private final String message;

    public FullScreenContentError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "FullScreenContentError(" + code + ", " + message + ")";
    }
}
