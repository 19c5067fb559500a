/*
 * Stand-in for the AppLovin MAX SDK, an ad service that is not rebuilt: its start reaches no
 * server and reports ready on the main thread; the mediation debugger is a plain dialog that names
 * the SDK key and whether the SDK has started.
 */
package com.applovin.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    private static String sdkKey;

    private final Context context;

    private AppLovinSdk(Context context) {
        this.context = context;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        return new AppLovinSdk(context);
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            sdkKey = configuration.getSdkKey();
            listener.onSdkInitialized(new AppLovinSdkConfiguration());
        });
    }

    public void showMediationDebugger() {
        new AlertDialog.Builder(context)
                .setTitle("Mediation Debugger")
                .setMessage(sdkKey == null ? "SDK not started" : "SDK key " + sdkKey)
                .show();
    }
}
