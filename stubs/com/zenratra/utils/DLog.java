/*
 * Stand-in for the maker's debug-log switch: setDebug turns the maker's SDK logs (LogUtils.d) on.
 */
package com.zenratra.utils;

public class DLog {
    static volatile boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
    }
}
