/*
 * A/B test values for this device. initABTest loads the values saved by the last fetch, then posts
 * the device fields to the abtest endpoint; the reply (gzip then Base64, like the config reply) is
 * {"data":[{"k":key,"v":value,"e":experiment path}]}. It is saved, replaces the values in memory,
 * answers the fastFetchABTest calls that waited for it and is reported to the listener.
 */
package com.zenratra.sdk.cconfig.abtest;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenratra.sdk.cconfig.YFRemoteConfig;
import com.zenratra.sdk.cconfig.abtest.utils.ABLog;
import com.zenratra.sdk.cconfig.db.SharedPreferencesUtils;
import com.zenratra.sdk.cconfig.listener.ABTestConfigChangedListener;
import com.zenratra.sdk.cconfig.utils.HttpUtil;
import com.zenratra.sdk.cconfig.utils.ParmUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class YFABTest {
    private static final String KEY_DATA = "abtest_sp_data";

    private static volatile YFABTest instance;

    private final SharedPreferences settings;

    private volatile JSONArray items = new JSONArray();

    /** fastFetchABTest calls made before the first reply; run when it arrives or fails. */
    private final List<Runnable> waiting = new ArrayList<>();

    private boolean fetched = false;

    private YFABTest(Context context) {
        settings = SharedPreferencesUtils.getSharedPreferences(context);
        try {
            items = new JSONArray(settings.getString(KEY_DATA, "[]"));
        } catch (Exception e) {
            ABLog.e("YFABTest cached data unreadable " + e.getMessage());
        }
    }

    public static YFABTest shareInstance() {
        return instance;
    }

    public static void initABTest(Context context, final ABTestConfigChangedListener listener) {
        final YFABTest abTest = new YFABTest(context);
        instance = abTest;
        String url = (YFRemoteConfig.isInland ? HttpUtil.ablog_url_inland : HttpUtil.ablog_url) + ParmUtils.getAppId(context);
        HttpUtil.post(url, null, ParmUtils.getCofigField(context).toString(), false, new HttpUtil.CallBack() {
            @Override
            public void onSuccess(HttpUtil.Response response) {
                try {
                    JSONArray data = new JSONObject(HttpUtil.decodeData(response.responseContent)).getJSONArray("data");
                    abTest.settings.edit().putString(KEY_DATA, data.toString()).commit();
                    abTest.items = data;
                    ABLog.d("YFABTest fetched " + data.length() + " value(s)");
                    if (listener != null) listener.onActiveComplete();
                } catch (Exception e) {
                    ABLog.e("YFABTest reply unreadable " + e.getMessage());
                }
                abTest.fetchEnded();
            }

            @Override
            public void onError(HttpUtil.Response response) {
                ABLog.e("YFABTest fetch failed code:" + response.responseCode + " " + response.errorMessage);
                abTest.fetchEnded();
            }
        });
    }

    private void fetchEnded() {
        List<Runnable> calls;
        synchronized (waiting) {
            fetched = true;
            calls = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable call : calls) call.run();
    }

    private JSONObject find(String key) {
        JSONArray current = items;
        for (int i = 0; i < current.length(); i++) {
            JSONObject item = current.optJSONObject(i);
            if (item != null && key.equals(item.optString("k"))) return item;
        }
        return null;
    }

    public String getABTestValue(String key) {
        JSONObject item = find(key);
        return item == null || !item.has("v") ? null : item.optString("v");
    }

    /**
     * The value in the type of the default (String, Integer, Long, Double, Float or Boolean); the
     * default when the key is unknown or its value does not convert.
     */
    @SuppressWarnings("unchecked")
    public <T> T getABTestValue(String key, T defaultValue) {
        String value = getABTestValue(key);
        if (value == null) return defaultValue;
        try {
            if (defaultValue instanceof Integer) return (T) Integer.valueOf(value);
            if (defaultValue instanceof Long) return (T) Long.valueOf(value);
            if (defaultValue instanceof Double) return (T) Double.valueOf(value);
            if (defaultValue instanceof Float) return (T) Float.valueOf(value);
            if (defaultValue instanceof Boolean) return (T) Boolean.valueOf(value);
            return (T) value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public String getExperimentPath(String key) {
        JSONObject item = find(key);
        return item == null ? null : item.optString("e", null);
    }

    /**
     * Answers at once after the first reply; before it, waits for the reply or its failure.
     */
    public <T> void fastFetchABTest(final String key, final T defaultValue, final OnABTestReceivedData<T> onABTestReceivedData) {
        Runnable call = () -> onABTestReceivedData.onReceivedData(getABTestValue(key, defaultValue));
        synchronized (waiting) {
            if (!fetched) {
                waiting.add(call);
                return;
            }
        }
        call.run();
    }
}
