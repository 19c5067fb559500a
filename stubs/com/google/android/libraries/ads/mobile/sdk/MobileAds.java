/*
 * Stand-in for the Google Mobile Ads SDK (next-gen), an ad service that is not rebuilt: its start
 * reaches no server and reports the SDK itself as the one ready adapter; the ad inspector has
 * nothing to show and closes at once.
 */
package com.google.android.libraries.ads.mobile.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.libraries.ads.mobile.sdk.common.OnAdInspectorClosedListener;
import com.google.android.libraries.ads.mobile.sdk.initialization.AdapterStatus;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationStatus;
import com.google.android.libraries.ads.mobile.sdk.initialization.OnAdapterInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    public static String getVersion() {
        return "stand-in";
    }

    public static void initialize(Context context, InitializationConfig config,
                                  OnAdapterInitializationCompleteListener listener) {
        AdapterStatus ready = new AdapterStatus("Ready", 0);
        listener.onAdapterInitializationComplete(
                new InitializationStatus(Collections.singletonMap(MobileAds.class.getName(), ready)));
    }

    public static void openAdInspector(OnAdInspectorClosedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdInspectorClosed(null));
    }
}
