/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): the ad inspector's failure.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public class AdInspectorError {
    private final int code;
    private final String message;

    public AdInspectorError(int code, String message) {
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
        return "AdInspectorError(" + code + ", " + message + ")";
    }
}
