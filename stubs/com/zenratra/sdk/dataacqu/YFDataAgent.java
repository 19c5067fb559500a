/*
 * Stand-in for the analytics SDK (outside code no registry serves). It sends nothing: each call is
 * kept in order in tracked ("event <name> <properties>", "user_set ...", "account ...", ...) and
 * logged, so a run can read what the game tracked. init gives the device a __did in the cache that
 * DataUtil.getCache returns. getRegion answers the region set by the system property yf.region
 * and fails when it is unset.
 */
package com.zenratra.sdk.dataacqu;

import android.app.Application;
import android.util.Log;

import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack;
import com.zenratra.sdk.dataacqu.listener.RegionCallback;
import com.zenratra.sdk.dataacqu.utils.DataUtil;
import com.zenratra.sdk.dataacqu.utils.StringUtil;
import com.zenratra.utils.CacheUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class YFDataAgent {
    public static final List<String> tracked = new CopyOnWriteArrayList<>();

    private static boolean logSwitch = false;

    private static void keep(String entry) {
        tracked.add(entry);
        if (logSwitch) Log.d("YFDataAgent", entry);
    }

    public static void setLogSwitch(boolean on) {
        logSwitch = on;
    }

    public static void init(Application application, AcquInitCallBack callBack) {
        DataUtil.application = application;
        CacheUtils cache = DataUtil.getCache();
        if (StringUtil.isBlank(cache.getString("__did"))) {
            cache.put("__did", UUID.randomUUID().toString());
        }
        callBack.onInitSuccess();
    }

    public static void getRegion(RegionCallback callback) {
        String region = System.getProperty("yf.region", "");
        if (StringUtil.isBlank(region)) {
            callback.onRegFailed("no region set (yf.region)");
        } else {
            callback.onRegSuccess(region);
        }
    }

    public static void setLoginAccount(String account, String password) {
        keep("account " + account);
    }

    public static void abTesttranEven(String experimentPath) {
        keep("abtest " + experimentPath);
    }

    public static void setExitTime(int value) {
        keep("exit_time " + value);
    }

    public static void trackEvents(String eventName, Map<String, Object> properties) {
        keep("event " + eventName + " " + properties);
    }

    public static void trackUserSet(Map<String, Object> properties) {
        keep("user_set " + properties);
    }

    public static void trackUserSetOnce(Map<String, Object> properties) {
        keep("user_set_once " + properties);
    }

    public static void trackUserAdd(Map<String, Object> properties) {
        keep("user_add " + properties);
    }
}
