/*
 * The plug-in's values kept in the app's SharedPreferences.
 */
package com.alvelix.plugin.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvelix.plugin.PluginMgr;

/**
 * Keeps plug-in values in a private SharedPreferences file named by PREFS_NAME. The file is opened
 * afresh on each call through PluginMgr's application context. Writes use apply, which updates the
 * in-memory values at once and saves them to disk in the background. Typed getters return the
 * given default while a key is unset.
 */
public class SPUtils {
    private static final String PREFS_NAME = "alvelix_plugin";
    private static final String KEY_REGION = "REGION";
    private static final String KEY_ADJUST_MOPUB = "ADJUST_MOPUB_STATUS";
    private static SPUtils instance = null;

    public static SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return PluginMgr.getInstance().getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // Because apply does not wait for the disk, a value read back right after putString
        // already shows the new text.
        prefs().edit().putString(key, value).apply();
    }

    public float getFloat(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    public void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    /** The saved country code, or "" before one is saved. */
    public String getRegion() {
        return getString(KEY_REGION, "");
    }

    public void setRegion(String region) {
        putString(KEY_REGION, region);
    }

    /**
     * This class has no setter for this flag. It reads false while the ADJUST_MOPUB_STATUS key is
     * unset.
     */
    public boolean getAdjustMopubStatus() {
        return prefs().getBoolean(KEY_ADJUST_MOPUB, false);
    }
}
