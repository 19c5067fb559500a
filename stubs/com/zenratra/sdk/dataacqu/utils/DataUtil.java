/*
 * Stand-in for the analytics SDK's helpers: the cache of the application given to
 * YFDataAgent.init, or null before it.
 */
package com.zenratra.sdk.dataacqu.utils;

import android.app.Application;

import com.zenratra.utils.CacheUtils;

public class DataUtil {
    public static Application application;

    public static CacheUtils getCache() {
        return application == null ? null : CacheUtils.get(application);
    }
}
