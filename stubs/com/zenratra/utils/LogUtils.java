/*
 * Stand-in for the maker's shared log helper.
 */
package com.zenratra.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String msg) {
        Log.d("zenratra", msg);
    }
}
