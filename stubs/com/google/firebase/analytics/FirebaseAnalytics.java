/*
 * Stand-in for Firebase Analytics (an analytics service no registry serves; not rebuilt): it sends
 * nothing, and keeps each logged event in FirebaseAnalytics.events as "name {param=value, ...}"
 * (params sorted by name), where a run can read it, and logs it.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalytics {
    public static final List<String> events = new CopyOnWriteArrayList<>();
    private static FirebaseAnalytics instance;

    public static class Event {
        public static final String AD_IMPRESSION = "ad_impression";
    }

    public static class Param {
        public static final String AD_PLATFORM = "ad_platform";
        public static final String AD_SOURCE = "ad_source";
        public static final String AD_FORMAT = "ad_format";
        public static final String AD_UNIT_NAME = "ad_unit_name";
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> sorted = new TreeMap<>();
        for (String key : params.keySet()) sorted.put(key, params.get(key));
        String entry = name + " " + sorted;
        events.add(entry);
        Log.i("FirebaseAnalytics", entry);
    }
}
