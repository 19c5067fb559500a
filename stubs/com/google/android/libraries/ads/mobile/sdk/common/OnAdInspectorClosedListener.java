/*
 * Stand-in for the Google Mobile Ads SDK (next-gen): the ad inspector's close.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public interface OnAdInspectorClosedListener {
    void onAdInspectorClosed(AdInspectorError error);
}
