/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): what its errors share, a code and a message.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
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
        return getClass().getSimpleName() + "(" + code + ", " + message + ")";
    }
}
