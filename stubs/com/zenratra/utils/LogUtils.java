/*
 * Stand-in for the maker's shared log helper; it logs once DLog.setDebug(true) has run.
 */
package com.zenratra.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String msg) {
        if (DLog.debug) Log.d("zenratra", msg);
    }
}
