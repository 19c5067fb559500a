/*
 * The A/B test's log, on the same debug switch as YLog.
 */
package com.zenratra.sdk.cconfig.abtest.utils;

import android.util.Log;

import com.zenratra.sdk.cconfig.utils.YLog;

public class ABLog {
    private static final String TAG = "YFABTest";

    public static void d(String msg) {
        if (YLog.isDebuggable()) Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
