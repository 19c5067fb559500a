/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): a failed load.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public class LoadAdError {
    public static final int INVALID_REQUEST = 1;
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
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
        return "LoadAdError(" + code + ", " + message + ")";
    }
}
