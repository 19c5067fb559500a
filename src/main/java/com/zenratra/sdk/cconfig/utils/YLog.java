/*
 * The remote config's log: d prints only while debug is on, e always prints.
 */
package com.zenratra.sdk.cconfig.utils;

import android.util.Log;

public class YLog {
    private static final String TAG = "YFRemoteConfig";
    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        YLog.debug = debug;
    }

    public static boolean isDebuggable() {
        return debug;
    }

    public static void d(String msg) {
        if (debug) Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
