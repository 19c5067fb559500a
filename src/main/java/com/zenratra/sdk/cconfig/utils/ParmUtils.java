/*
 * Reads the app's manifest meta-data (APP_INLAND, EAS_APP_ID) and builds the device fields sent
 * with each config and A/B test request.
 */
package com.zenratra.sdk.cconfig.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Reads manifest meta-data from the package manager's ApplicationInfo on each call. getMetaData
 * turns any value into text, and getBoobleMetaData and getAppId build on it. getCofigField adds
 * the app id to the package, version and device fields in one JSON object.
 */
public class ParmUtils {
    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The meta-data value as text, whatever type the manifest gave it; "" when missing.
     */
    public static String getMetaData(Context context, String name) {
        Bundle bundle = metaData(context);
        // A null Bundle means the app declares no meta-data.
        Object value = bundle == null ? null : bundle.get(name);
        return value == null ? "" : String.valueOf(value);
    }

    public static boolean getBoobleMetaData(Context context, String name) {
        // Only the text "true", in any case, gives true. A manifest boolean true becomes "true",
        // and "" from a missing key gives false.
        return Boolean.parseBoolean(getMetaData(context, name));
    }

    public static String getAppId(Context context) {
        return getMetaData(context, "EAS_APP_ID");
    }

    public static JSONObject getCofigField(Context context) {
        JSONObject fields = new JSONObject();
        // One try covers every put. If a step fails, for example because package info is missing,
        // the fields after it are skipped and the ones put before it are still sent.
        try {
            fields.put("app_id", getAppId(context));
            fields.put("package", context.getPackageName());
            fields.put("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            fields.put("os", "android");
            fields.put("os_version", Build.VERSION.RELEASE);
            fields.put("model", Build.MODEL);
            fields.put("language", Locale.getDefault().toString());
        } catch (Exception e) {
            YLog.d("ParmUtils getCofigField error:" + e.getMessage());
        }
        return fields;
    }
}
