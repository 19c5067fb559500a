/*
 * The plug-in's side of Firebase Analytics: the ad revenue that the ads managers report, as the
 * ad_impression event.
 */
package com.alvelix.plugin.customize.firebase;

import android.os.Bundle;

import com.alvelix.plugin.PluginMgr;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Builds one ad_impression event from the revenue figures a caller passes. Each argument goes into
 * a Bundle under the matching standard Firebase ad parameter. The event is then logged through the
 * analytics instance for PluginMgr's context. One lazily made instance serves all callers.
 */
public class FirebaseMgr {
    private static FirebaseMgr instance;

    public static FirebaseMgr getInstance() {
        if (instance == null) {
            instance = new FirebaseMgr();
        }
        return instance;
    }

    /**
     * Nothing is checked or converted here: value goes in as a double and currency as the given
     * text, so 0.0021 with "USD" is logged exactly so.
     */
    public void postEvnetByRevenuePard(String platform, String source, String format, String unitName, double value, String currency) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.AD_PLATFORM, platform);
        params.putString(FirebaseAnalytics.Param.AD_SOURCE, source);
        params.putString(FirebaseAnalytics.Param.AD_FORMAT, format);
        params.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, unitName);
        params.putDouble(FirebaseAnalytics.Param.VALUE, value);
        params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        FirebaseAnalytics.getInstance(PluginMgr.getInstance()).logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params);
    }
}
