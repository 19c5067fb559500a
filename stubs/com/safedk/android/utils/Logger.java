/*
 * Stand-in for SafeDK's logger (an ad-monitoring SDK; not rebuilt): writes to the Android log.
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
