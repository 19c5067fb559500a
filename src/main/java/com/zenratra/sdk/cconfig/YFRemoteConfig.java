/*
 * Keeps one process-wide store of remote config values, operation parameters and A/B test hooks
 * for an Android app. initCofig publishes defaults parsed from an XML resource at once, and a
 * background task then lays the last server config saved in SQLite over them. A Timer later asks
 * the server for a version, then for either the full config or only the operation parameters,
 * saves the results and republishes them when they are activated. Config values live in two static
 * maps guarded by configInitLock, operation values live in CacheUtils under an "operation_" prefix
 * guarded by a read-write lock, and A/B test work is passed to YFABTest.
 */
package com.zenratra.sdk.cconfig;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenratra.sdk.cconfig.abtest.OnABTestReceivedData;
import com.zenratra.sdk.cconfig.abtest.YFABTest;
import com.zenratra.sdk.cconfig.abtest.utils.ABLog;
import com.zenratra.sdk.cconfig.abtest.utils.JSONUtils;
import com.zenratra.sdk.cconfig.db.DBAdapter;
import com.zenratra.sdk.cconfig.db.SharedPreferencesUtils;
import com.zenratra.sdk.cconfig.entry.Entry;
import com.zenratra.sdk.cconfig.entry.SqlitTableKey;
import com.zenratra.sdk.cconfig.listener.ABTestConfigChangedListener;
import com.zenratra.sdk.cconfig.listener.ConfigStatusChangedListener;
import com.zenratra.sdk.cconfig.listener.OptConfigChangedListener;
import com.zenratra.sdk.cconfig.runnable.RunnableActivityData;
import com.zenratra.sdk.cconfig.utils.HttpUtil;
import com.zenratra.sdk.cconfig.utils.ParmUtils;
import com.zenratra.sdk.cconfig.utils.YLog;
import com.zenratra.sdk.dataacqu.utils.StringUtil;
import com.zenratra.utils.CacheUtils;
import com.zenratra.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>
 * <b>Description：remoteconfig管理类</b><br/>
 */
public class YFRemoteConfig {

    public static final String TAG = "YFRemoteConfig";

    /**
     * Set once by initABTest. While it is false, the A/B getters return their defaults and the
     * lifecycle callback does not start A/B init.
     */
    private volatile boolean abTestEnble = false;

    /**
     * Captured on the first baseInit call and kept after that. Methods that check it return null
     * or do nothing until init has run.
     */
    private static Context context;

    private ConfigStatusChangedListener configStatusChangedListener;

    private OptConfigChangedListener optConfigChangedListener;

    private ABTestConfigChangedListener abTestConfigChangedListener;

    /**
     * Serializes rebuilding of the two static entry maps across the caller thread
     * (loadXmlDefaults), the init executor and activation, so an XML parse and a SQLite overlay
     * never interleave.
     */
    private final Object configInitLock = new Object();

    /**
     * Key-value cache created once in baseInit. It holds the throttle times, request frequency,
     * debug flag, first start time and all operation parameters.
     */
    private static CacheUtils cacheUtils;

    private ActivityLifecycleCallbackImpl mActivityLifecycleCallbacksImpl;

    /**
     * XML resource id of the defaults, set by setDefaults. Zero or a negative value makes initxml
     * skip parsing.
     */
    private int xmlid;

    /**
     * Set by the first initCofig call. While it is false, getConfigValue and activeFetchConfig
     * return early and the lifecycle callback does not fetch.
     */
    public static boolean isCcable = false;

    /**
     * Global custom properties. Any non-empty value makes runableConfig skip the version check and
     * request the full config on every poll.
     */
    private JSONObject custom_props = new JSONObject();

    /**
     * Ensures the first getConfig call starts only once, whether it comes from
     * initCofigInBackground with an Activity context or from the first onActivityStarted, which
     * run on two threads: compareAndSet lets only one of them through.
     */
    private final AtomicBoolean launch = new AtomicBoolean(false);

    /**
     * Same once-only guard for the first A/B test init, shared by initABTest and
     * onActivityStarted.
     */
    private volatile boolean launchABTest = false;

    /**
     * Prefix for each operation parameter stored in CacheUtils, so key "x" is stored as
     * "operation_x".
     */
    private static final String opeKey = "operation_";

    /**
     * Current polling timer. startTimer cancels the previous one before it creates a new Timer.
     */
    private Timer timer;

    private TimerTask task;

    /**
     * A single daemon thread, so init tasks run one at a time in the order they were submitted and
     * never keep the process alive.
     */
    private static final ExecutorService INIT_EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "easpro-config-init");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Polling period in seconds: 4 * 60 * 60 = 14400, which is four hours. startTimer multiplies
     * it by 1000 for the Timer's milliseconds.
     */
    private static final long DELAY_TIME = 4 * 60 * 60;

    /**
     * Optional settings. Its auto-update flag decides whether a new fetch is activated at once,
     * and it must be set before setABTestOnNewConfigfecthed for that listener to be kept.
     */
    private RemoteConfigSettings remoteConfigSettings;

    /**
     * Config version reported by the version endpoint. When it is above zero it replaces the
     * version in the full config response, and it keeps its last value between polls.
     */
    private long version = 0L;

    /**
     * 运营参数版本号
     */
    private long optVersion = 0L;

    /**
     * Retry delay in seconds, 600 or ten minutes, used after a failed or non-200 full config
     * request.
     */
    private static long fail = 600;

    /**
     * Operation parameter keys from the last update. It is loaded from the cache at init, replaced
     * whole by initOperationConfig, and used there to find keys the server removed.
     */
    private volatile List<String> cachkeylist = new ArrayList<String>();

    /**
     * 运营参数操作锁
     */
    private final ReadWriteLock readWriteLockope = new ReentrantReadWriteLock(true);

    /**
     * 是否使用国内地址
     **/
    public static boolean isInland = false;

    /**
     * On its first run, baseInit reads the APP_INLAND metadata and overwrites this value, so a
     * call made before init does not last.
     */
    public static void setIsInland(boolean isInland){
        YFRemoteConfig.isInland = isInland;
    }
    /**
     * xml配置key校验规则
     */
    public static final Pattern PATTERN = Pattern.compile("^[a-zA-Z_][a-zA-Z0-9_]{1,255}");

    /**
     * sqlite表中配置
     */
    private static ConcurrentHashMap<String, Entry> xmlentyMap = new ConcurrentHashMap<>();

    /**
     * 合并xml 后存储的的配置
     */
    private static ConcurrentHashMap<String, Entry> publishedEntryMap = new ConcurrentHashMap<>();

    /**
     * Holder class that the JVM initializes on the first getInstance call, which gives a lazily
     * created singleton without explicit locking.
     */
    public static class YFRemoteConfigInstance {
        private static final YFRemoteConfig yfRemoteConfig = new YFRemoteConfig();
    }

    public static YFRemoteConfig getInstance() {
        return YFRemoteConfigInstance.yfRemoteConfig;
    }

    /**
     * Private, so getInstance is the only way to get the object.
     */
    private YFRemoteConfig() {
    }

    /**
     * 设置全局动态配置
     *
     * @param custom_props
     */
    public void setCustomProps(JSONObject custom_props) {
        // A null argument is ignored, so the properties can be replaced but not set to null.
        // Passing an empty JSONObject clears them in effect.
        if (custom_props != null) {
            this.custom_props = custom_props;
        }
    }

    /**
     * 获取动态配置
     *
     * @return
     */
    public JSONObject getCustomProps() {
        // Returns the live object, not a copy, so changes made through it affect the next
        // runableConfig decision.
        return custom_props;
    }

    /**
     * Shared setup for initCofig and initABTest. Each step is guarded, so repeated calls only
     * repeat the log line.
     */
    public void baseInit(Context base) {
        if (base == null) {
            return;
        }
        try {
            // The first non-null context wins, and later calls keep it.
            if (context == null) {
                context = base;
            }
            // First run only: opens the cache, reads the region flag from manifest metadata, and
            // records the first start time in seconds if none is stored yet.
            if (cacheUtils == null) {
                cacheUtils = CacheUtils.get(base);
                isInland = ParmUtils.getBoobleMetaData(base, "APP_INLAND");
                long first = cacheUtils.getLong("abtest_first_start_time", 0);
                if (first == 0) {
                    first = System.currentTimeMillis()/1000;
                    cacheUtils.putLong("abtest_first_start_time", first);
                }
                LogUtils.d(TAG +" 初始化打印在线参数首次启动时间:" + first);
            }
        } catch (Exception e) {

        }
        YLog.d(TAG + " cconfig version:" + getVersion() + " 是否使用国内地址:"+isInland);

        // Registered once per instance, so fetches can start when the first Activity becomes
        // visible.
        if (mActivityLifecycleCallbacksImpl == null) {
            mActivityLifecycleCallbacksImpl = new ActivityLifecycleCallbackImpl();
            ((Application) base.getApplicationContext()).registerActivityLifecycleCallbacks(mActivityLifecycleCallbacksImpl);
        }
    }

    /**
     * 初始化在线参数
     *
     * @param base
     */
    public void initCofig(final Context base) {
        // Only the first call proceeds, because isCcable is static and this class never resets it.
        if (isCcable) {
            return;
        }
        isCcable = true;
        baseInit(base);
        // Parses the XML defaults on the calling thread, so getConfigValue returns defaults
        // straight away. setDefaults must have been called before this for anything to load.
        this.loadXmlDefaults(context, xmlid);
        // The stored SQLite config is loaded on the executor. An Activity context also starts the
        // first fetch there, after the load, while other contexts wait for onActivityStarted.
        final boolean isActivity = base instanceof Activity;
        INIT_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                initCofigInBackground(isActivity);
            }
        });
    }

    /**
     * 初始化AB测试，保持独立性，跟配置是两个必须
     *
     * @param base
     */
    public void initABTest(final Context base) {
        // Enabled once. With an Activity context the A/B init is queued now; otherwise the
        // lifecycle callback queues it when the next Activity starts.
        if (abTestEnble) {
            return;
        }
        abTestEnble = true;
        baseInit(base);
        final boolean isActivity = base instanceof Activity;
        if (isActivity) {
            ABLog.d(TAG + "initABTest context instanceof Activity");
            if (!launchABTest) {
                launchABTest = true;
                ABLog.d(TAG + "Activity 开始请求AB测试配置");
                triggerABTestInitInBackground(base);
            }
        }
    }

    /**
     * Queued on INIT_EXECUTOR, so it runs after any config load already queued. The flag is
     * checked again on that thread, and the current abTestConfigChangedListener is passed in.
     */
    private void triggerABTestInitInBackground(final Context base) {
        try {
            INIT_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (abTestEnble) {
                            YFABTest.initABTest(base, abTestConfigChangedListener);
                        } else {
                            ABLog.d(TAG +" 当前abTest未打开");
                        }
                    } catch (Exception e) {
                        ABLog.e(TAG +" YFABTest.initABTest error " + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            ABLog.e(TAG + " triggerABTestInitInBackground error " + e.getMessage());
        }
    }

    /** 设置启动拉取远程配置 */
    public void activeFetchConfig() {
        // Runs RunnableActivityData on the calling thread, not on the executor. remoteConfigSucess
        // calls this from the request callback when auto-update is on, and exceptions are
        // swallowed.
        if (!isCcable) {
            YLog.d(TAG + "remote __ts disable");
            return;
        }
        if (context == null) {
            YLog.d(TAG + "UMRemoteConfig did not init");
            return;
        }
        try {
            new RunnableActivityData(context).run();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Reads only publishedEntryMap. It returns null before initCofig, before context is set, or
     * for an unknown key, and it serves XML defaults until a stored or fetched config has been
     * activated.
     */
    public String getConfigValue(String key) {
        if (!isCcable) {
            YLog.d(TAG + "remote __ts disable");
            return null;
        }
        if (context == null) {
            YLog.d(TAG + "UMRemoteConfig did not init");
            return null;
        }
        try {
            Entry entry = publishedEntryMap.get(key);
            if (entry != null) {
                return entry.value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public <T> T getABTestValue(String key, T defaultValue) {
        if (abTestEnble) {
            YFABTest abTest = YFABTest.shareInstance();
            if (abTest != null) {
                return abTest.getABTestValue(key, defaultValue);
            }
        }
        return defaultValue;
    }

    public String getABTestValue(String key) {
        if (abTestEnble) {
            YFABTest abTest = YFABTest.shareInstance();
            if (abTest != null) {
                return abTest.getABTestValue(key);
            }
        }
        return null;
    }

    /**
     * Reads the cached value under the operation prefix while holding the same lock that
     * initOperationConfig holds for its whole update, so a read waits for a batch in progress. A
     * key the server removed reads back as an empty string.
     */
    public String getOptConfigValue(String key) {
        if (context == null) {
            return null;
        }
        String value = null;
        readWriteLockope.writeLock().lock();
        try {
            if (cacheUtils != null) {
                value = cacheUtils.getString(opeKey+key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            readWriteLockope.writeLock().unlock();
        }
        return value;
    }

    /**
     * Returns a new list of the published keys, so changing it does not touch the map.
     */
    public List<String> getAllConfigKey() {
        List<String> allKeys = new ArrayList<String>();
        if (publishedEntryMap != null && publishedEntryMap.size() > 0) {
            for (String key : publishedEntryMap.keySet()) {
                allKeys.add(key);
            }
        }
        return allKeys;
    }

    /**
     * Returns the field itself, not a copy. A later update assigns a new list, so a reference a
     * caller already holds keeps the old keys.
     */
    public List<String> getAllOptConfigKey() {
        return cachkeylist;
    }

    /**
     * Builds the param_vts object sent with each full config request, mapping each published key
     * to its vt value. org.json drops a key whose put value is null, so an entry whose validTime
     * is null is left out.
     */
    public JSONObject getValidTimeJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, Entry> stringEntryEntry : publishedEntryMap.entrySet()) {
                jsonObject.put(stringEntryEntry.getKey(), stringEntryEntry.getValue().validTime);
            }
        } catch (Exception e) {
            YLog.d(TAG + "getValidTimeJsonObject error:" + e.getMessage());
        }

        return jsonObject;
    }

    public String getExperimentPath(String key) {
        if (abTestEnble) {
            YFABTest abTest = YFABTest.shareInstance();
            if (abTest != null) {
                return abTest.getExperimentPath(key);
            }
        }
        return null;
    }

    /**
     * Unlike the getters above, this does not check abTestEnble. It calls through whenever the
     * shared instance exists, and otherwise returns without calling the callback.
     */
    public <T> void fastFetchABTest(String key, T defaultValue, OnABTestReceivedData<T> onABTestReceivedData) {
        YFABTest abTest = YFABTest.shareInstance();
        if (abTest == null) {
            return;
        }
        abTest.fastFetchABTest(key, defaultValue, onABTestReceivedData);
    }

    public void fastFetchABTest(String key, String defaultValue, OnABTestReceivedData<String> onABTestReceivedData) {
        YFABTest abTest = YFABTest.shareInstance();
        if (abTest == null) {
            return;
        }
        abTest.fastFetchABTest(key, defaultValue, onABTestReceivedData);
    }

    /**
     * 修改sqlite数据库数据
     *
     * @param response_content
     * @param response_id
     * @param active
     */
    private void insterConfigtoDb(String response_content, String response_id, String active) {
        // Appends one row to table __cc, with the time stamp in __ts, the merged JSON array in __c
        // and the active flag in __a, inside a transaction. Errors are swallowed, and the finally
        // block ends the transaction and closes the adapter, so a failed insert is rolled back.
        DBAdapter dbAdapter = DBAdapter.getInstance(context);
        try {
            dbAdapter.getWritableDatabase();
            dbAdapter.database.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("__ts", response_id);
            contentValues.put("__c", response_content);
            contentValues.put("__a", active);
            YLog.d(TAG + "[DbManager] insert timeStamp: " + response_id + " content: " + response_content + " active: " + active );
            dbAdapter.database.insert("__cc", null, contentValues);
            dbAdapter.database.setTransactionSuccessful();
        } catch (SQLiteDatabaseCorruptException e) {
            YLog.d(TAG + "[DbManager] insert failed");
        } catch (Throwable e) {
            // 其他异常忽略
        } finally {
            try {
                if (dbAdapter.database != null) {
                    dbAdapter.database.endTransaction();
                }
            } catch (Throwable e) {
                // 结束事务失败忽略
            }
            dbAdapter.close();
        }
    }

    /**
     * 激活
     *
     * @param activate
     */
    public void handlerMessageThree(int messageCode, boolean activate) {
        // Only message code 3 activates; any other code does nothing.
        if (messageCode == 3) {
            activityConfing(activate);
        }
    }

    /**
     * ab log
     *
     * @param messageCode
     * @param object
     * @param timeStampa
     */
    public void handlerMessageTwo(int messageCode, String object, String timeStampa) {
        // Only code 2 is handled. requestAbLog calls this with the response body and the data it
        // posted.
        YLog.d(TAG + " handlerMessage messagecode: " + messageCode + " object: " +
                object + " timeStampa: " + timeStampa);
        if (messageCode == 2) {
            abtestSucess(object, timeStampa);
        }
    }

    /**
     * Posts data to url. Errors are only logged, and any exception thrown while posting is
     * swallowed.
     */
    private void requestAbLog(String url, final String data) {
        try {
            HttpUtil.post(url, null, data, false, new HttpUtil.CallBack() {
                @Override
                public void onError(HttpUtil.Response response) {
                    YLog.d(TAG + "[imprint] fail:" + response.errorMessage + " code:" + response.responseCode + " " + response.responseContent);
                }

                @Override
                public void onSuccess(HttpUtil.Response response) {
                    YLog.d(TAG + " request abLog onSuccess code：" + response.responseCode);
                    handlerMessageTwo(2, response.responseContent, data);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Stores timeStampa under abtest_sp_last_request_data only when the response body is empty and
     * timeStampa is not. Any other combination returns without writing.
     */
    private void abtestSucess(String object, String timeStampa) {
        YLog.d(TAG + " messagecode == 2 ");
        try {
            if (!TextUtils.isEmpty(object) || TextUtils.isEmpty(timeStampa)) {
                return;
            }
            SharedPreferences settings = SharedPreferencesUtils.getSharedPreferences(context);
            if (settings == null) {
                return;
            }
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("abtest_sp_last_request_data", timeStampa);
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * 激活配置
     *
     * @param activate
     */
    private void activityConfing(Boolean activate) {
        // Does nothing unless the flag is true. Then, under configInitLock, the XML defaults are
        // parsed again into the staging map, the latest SQLite row is laid over them and the
        // result is published. onActiveComplete fires only when both the settings and a listener
        // are set.
        try {
            if (activate) {
                synchronized (configInitLock) {
                    initxml(context, xmlid);
                    initSqlite(DBAdapter.getInstance(context).getTableKeyInSqlite());
                }
                YLog.d(TAG + "active new __ts success");
                if (remoteConfigSettings != null) {
                    if (configStatusChangedListener != null) {
                        configStatusChangedListener.onActiveComplete();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * onstart方式配置
     */
    private void getConfig() {
        // Works out how long to wait before the first poll. Example: last success at 1000 s and a
        // stored frequency of 0, raised to 10 min, give a next allowed time of 1000 + 600 = 1600.
        // At 1300 s the timer waits 300 s; at 1700 s it fires at once.
        try {
            // 读取上一次请求在线配置成功的时间
            long lastSuccessRequestTime = cacheUtils.getLong("cconfig_sp_request_sucesstime", 0);
            // 获取运营后台设置的访问间隔时间/分钟
            long reqfrequency = cacheUtils.getLong("cconfig_sp_reqfrequency", 0);
            // A frequency of 10 minutes or less, including the 0 stored before any response, is
            // raised to 10.
            if (reqfrequency <= 10) {
                reqfrequency = 10;
            }
            YLog.d(TAG + "当前服务器设置的请求间隔频率:" + reqfrequency + "分钟 上一次请求在线配置成功的时间：" + lastSuccessRequestTime);
            // 将上次成功的成功的时间+访问间隔要求时间===如果要想能重新请求，现在的时间需要大于这个时间
            long nextAllowRequestTime = lastSuccessRequestTime + reqfrequency * 60;
            // 将当前时间设置为秒
            long currentTime = System.currentTimeMillis() / 1000;
            // True means the current time is still inside the interval, so the request must be
            // delayed.
            boolean mustWait = currentTime < nextAllowRequestTime;
            YLog.d(TAG + "[imprint] 下一次在线参数可以请求的时间 requestime: " + nextAllowRequestTime + " currentime:" + currentTime + " 当前时间是否小于下次能够请求时间：" + mustWait);

            // The debug flag written by remoteConfigSucess bypasses the interval.
            boolean debugMode = cacheUtils.getLong("cconfig_sp_request_debug", 0) == 1;
            // 如果打开了debug开关，则不控制频率，直接请求在线配置参数
            if (debugMode) {
                YLog.d(TAG + "当前测试模式，不控制频率，直接请求");
                mustWait = false;
            }

            if (mustWait) {
                // 如果当前时间 小于 下一次可以请求时间 不允许请求，开启一个定时器，倒计时等时间到了再请求
                long delayTime = nextAllowRequestTime - currentTime;
                YLog.d(TAG + "[imprint] 不能请求在线配置，还在间隔时间内 还需：" + delayTime + "秒 请求");
                startTimer(delayTime);
            } else {
                // 立刻请求在线参数
                YLog.d(TAG + "[imprint] 立刻开始请求在线配置");
                startTimer(0);
            }
        } catch (Exception e) {
            // If cacheUtils is null, the exception lands here and no timer is started.
            e.printStackTrace();
            YLog.d(TAG + "[imprint] fail" + e.getMessage());
        }
    }

    /**
     * Posts the full config request; callType is used only for logging. The body is ParmUtils'
     * device fields plus the stored config version, the last update time, this SDK's version and
     * the per-key valid times.
     */
    private void requestConfig(final String callType) {
        YLog.d(TAG + "[requestConfig] callType: "+callType);
        String url;
        // Region chosen by isInland, as set in baseInit or setIsInland.
        if (isInland) {
            url = "https://cfg-cn.example/param/v1/";
        } else {
            url = "https://cfg-global.example/param/v1/";
        }


        JSONObject sendValue = ParmUtils.getCofigField(context.getApplicationContext());
        try {
            // If reading these values fails, the body keeps only the base fields and the request
            // still goes out.
            SharedPreferences shared = SharedPreferencesUtils.getSharedPreferences(context.getApplicationContext());
            //上次成功请求接口获得的成功版本号
            long lastVersion = shared.getLong("cconfig_sp_last_version", 0);
            //上次更新的时间
            long updateTime = shared.getLong("cconfig_sp_last_request_time", 0);
            JSONObject jsonObject = getValidTimeJsonObject();
            sendValue.put("version", lastVersion);
            sendValue.put("before_update_time", updateTime);
            sendValue.put("config_version", getVersion());
            sendValue.put("param_vts",jsonObject);
        } catch (Exception e) {
            YLog.d(TAG + "[requestConfig] get version time fail"+e.getMessage());
        }
        YLog.d(TAG+ "[requestConfig] 在线参数请求地址:" + url);
        YLog.d(TAG+ "[requestConfig] 在线参数请求参数：\n" + JSONUtils.formatJson(sendValue.toString()));
        HttpUtil.post(url, null, sendValue.toString(), false, new HttpUtil.CallBack() {
            @Override
            public void onError(HttpUtil.Response response) {
                YLog.d(TAG + "[requestConfig] " + " fail:" + response.errorMessage + " code:" + response.responseCode + " " + response.responseContent);
                // The error path reschedules the whole cycle in fail seconds, replacing the
                // four-hour schedule.
                restartTimer(fail);

            }

            @Override
            public void onSuccess(HttpUtil.Response response) {
                YLog.d(TAG + "[requestConfig] "+" request config onSuccess code："+response.responseCode);
                // A non-200 status also counts as a failure and is retried after fail seconds.
                if (response.responseCode != 200) {
                    restartTimer(fail);
                    return;
                }
                // The body is decoded by HttpUtil.decodeData before remoteConfigSucess parses it
                // as JSON.
                String returnStr = HttpUtil.decodeData(response.responseContent);
                YLog.d(TAG + "[requestConfig] "+" request config onSuccess respse："+returnStr);
                remoteConfigSucess(returnStr);
            }
        });
    }

    /**
     * 上一次请求失败，或者配置成功之后重新启动定时器
     */
    private void restartTimer(long time) {
        YLog.d(TAG + "定重新启动定时器 延迟：" + time + " 秒后执行");
        startTimer(time);
    }


    /**
     * Timer task body, run on the Timer's own thread. It chooses between the light version check
     * and a full config request.
     */
    private void runableConfig() {

        SharedPreferences settings = SharedPreferencesUtils.getSharedPreferences(context.getApplicationContext());
        long version = 0L;
        if (settings != null) {
            version = settings.getLong("cconfig_sp_last_version", 0);
        }
        long reqDebug = 0L;
        if (cacheUtils != null) {
            reqDebug = cacheUtils.getLong("cconfig_sp_request_debug", 0);
        }
        // 不是调试设备 && 本地存在版本号 && 不存在自定义参数 三个都满足的情况下 先请求版本号，否则直接请求在线参数
        boolean canRequestVersion = reqDebug == 0 && version > 0 && (getInstance().getCustomProps() == null || getInstance().getCustomProps().length() == 0);
        YLog.d(TAG + "请求版本号获取接口条件判断: " + " 非调试设备="+(reqDebug == 0) +", 有在线参数版本号="+(version > 0)+", 没有自定义参数="+(getInstance().getCustomProps() == null || getInstance().getCustomProps().length() == 0));
        if (canRequestVersion) {
            YLog.d(TAG + "当前存在在线参数版本号并且不是测试模式，并且不存在自定义请求参数开始请求版本获取接口");
            requestVersion();
        } else {
            YLog.d(TAG + "当前是测试模式或者在线参数版本号不存在,或者自定义请求参数存在，不请求版本，直接请求在线参数");
            requestConfig("首次请求在线参数");
        }
    }

    /**
     * GET on the version endpoint for this app id. An error, a non-200 status or a parse error
     * falls back to a full config request.
     */
    private void requestVersion() {
        try {
            String url;
            if (isInland) {
                url = "https://cfg-cn.example/param/version/1/" + ParmUtils.getAppId(context);
            } else {
                url = "https://cfg-global.example/param/version/1/" + ParmUtils.getAppId(context);
            }
            YLog.d(TAG + "请求在线配置版本号 url:" + url);
            HttpUtil.get(url,null, null, false, new HttpUtil.CallBack() {
                @Override
                public void onError(HttpUtil.Response response) {
                    YLog.d(TAG +"请求在线配置版本号失败 直接请求在线配置 :" + response.errorMessage + " code:" + response.responseCode + " " + response.responseContent);
                    requestConfig("请求在线配置版本号接口失败 code:"+response.responseCode);
                }

                @Override
                public void onSuccess(HttpUtil.Response response) {
                    YLog.d(TAG + "code:" + response.responseCode + " content:" + response.responseContent);
                    if (response.responseCode == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.responseContent);
                            if (jsonObject.has("version")) {
                                // Kept in the field so remoteConfigSucess can prefer it over the
                                // version in the full response.
                                version = jsonObject.getLong("version");
                                YLog.d(TAG + "解析在线参数版本号："+version);
                            }
                            if (jsonObject.has("optVersion")) {
                                optVersion = jsonObject.getLong("optVersion");
                                YLog.d(TAG + "解析营运参数版本号："+optVersion);
                            }

                            // 注意  如果远程配置版本号没有更新的话，直接不请求配置
                            if (isConfigUpdate(version)) {
                                requestConfig("请求在线配置版本号接口成功，在线参数版本有更新");
                            } else {
                                YLog.d(TAG + "getOperationConfig 营运参数版本号："+optVersion);
                                // Config unchanged or version 0: only the operation parameters are
                                // checked. getOperationConfig also resets the timer to four hours.
                                getOperationConfig(null, optVersion);
                            }
                        } catch (JSONException e) {
                            YLog.d(TAG + "解析在线参数版本号失败："+e.getMessage());
                            requestConfig("解析在线参数版本号失败");
                        }
                    } else {
                        requestConfig("请求在线配置版本号接口状态异常 "+response.responseCode);
                    }

                }
            });
        } catch (Exception e) {
        }
    }



    /**
     * Applies a full config response. It saves the version, request frequency and debug flag,
     * starts the operation parameter check and, when updateTime differs from the stored one,
     * merges and stores the new data and then activates it or reports a fetch. An empty input
     * returns at once, and a parse error silently abandons the rest.
     */
    public void remoteConfigSucess(String response_content) {
        if (TextUtils.isEmpty(response_content)) {
            return;
        }

        long updateTime = 0L;
        long reqFrequency = 0L;
        int debug = 0;
        try {
            JSONObject jsonObject = new JSONObject(response_content);
            if (jsonObject.has("debug")) {
                debug = jsonObject.getInt("debug");
                YLog.d(TAG + "服务器下发 debug:" + debug);
            }
            if (jsonObject.has("version")) {
                long serviceVersion = jsonObject.getLong("version");
                YLog.d(TAG + "服务器下发 version:" + serviceVersion);
                // A positive version from the version endpoint wins over the one in this response.
                // Example: the endpoint said 15 and the response says 14, so 15 is saved.
                if (version > 0) {
                    YLog.d(TAG + "版本号接口获取到版本号 使用此版本号："+version);
                    serviceVersion = version;
                }
                setVersionToSp(serviceVersion);
            }
            if (jsonObject.has("updateTime")) {
                updateTime = jsonObject.getLong("updateTime");
                YLog.d(TAG + "服务器下发 updateTime:" + updateTime);
            }
            if (jsonObject.has("reqFrequency")) {
                reqFrequency = jsonObject.getLong("reqFrequency");
                YLog.d(TAG + "服务器下发 reqFrequency:" + reqFrequency);
            }
            // Success time in seconds, read by getConfig to throttle the next start.
            long reqSuccessTime = System.currentTimeMillis()/1000;
            cacheUtils.putLong("cconfig_sp_request_sucesstime", reqSuccessTime);
            YLog.d(TAG + " 记录请求成功时间:" + reqSuccessTime);

            if (cacheUtils != null) {
                // A missing reqFrequency stores 0, which getConfig treats as 10 minutes.
                cacheUtils.putLong("cconfig_sp_reqfrequency", reqFrequency);
            }
            long serverOptVersion = 0L;
            if (jsonObject.has("optVersion")) {
                serverOptVersion = jsonObject.getLong("optVersion");
            }
            // 运营参数地址
            String optUrl = "";
            if (jsonObject.has("optUrl")) {
                optUrl = jsonObject.getString("optUrl");
            }

            // Stored as 1 or 0. The value 1 makes getConfig skip throttling and runableConfig skip
            // the version check.
            if (debug == 1) {
                cacheUtils.putLong("cconfig_sp_request_debug", 1);
            } else {
                cacheUtils.putLong("cconfig_sp_request_debug", 0);
            }
            // Same override rule as for the config version, applied to the operation parameter
            // version.
            if (optVersion > 0) {
                YLog.d(TAG + "版本号接口获取到运营参数版本号 以接口获取到的版本号为准:" + optVersion);
                serverOptVersion = optVersion;
            }
            // Runs before the config check and resets the timer to four hours, whether or not the
            // data below changed.
            getOperationConfig(optUrl, serverOptVersion);
            // Proceeds only for a non-zero updateTime that differs from the stored one.
            // isGetConfig saves the new time as a side effect, so the same response received twice
            // is applied once.
            if (isGetConfig(updateTime)) {
                String tableInfo = "";
                if (jsonObject.has("data")) {
                    tableInfo = jsonObject.getString("data");
                    YLog.d(TAG + "服务器下发 在线配置:" + tableInfo);
                }
                // 将服务器返回的参数与本地参数进行合并
                String mergeResult = mergeParams(tableInfo);
                // A missing data field leaves tableInfo empty, which mergeParams turns into "[]",
                // so the stored config becomes an empty array. The row is written with active flag
                // "0".
                insterConfigtoDb(mergeResult, String.valueOf(updateTime), "0");
                DBAdapter.getInstance(context).deleteConfig();
                YLog.d(TAG + "get new config success:" + (remoteConfigSettings != null && remoteConfigSettings.isAutoUpdateModeEnabled()));

                // With auto-update on, the new row is activated at once through activeFetchConfig.
                // Otherwise the app is told a fetch finished and decides when to activate.
                if (remoteConfigSettings != null) {
                    if (remoteConfigSettings.isAutoUpdateModeEnabled()) {
                        activeFetchConfig();
                    } else {
                        if (configStatusChangedListener != null) {
                            configStatusChangedListener.onFetchComplete();
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Example: with 0 stored, a new 500 returns true and stores 500; a later 500 returns false. A
     * new 0 returns false without writing.
     */
    private boolean isGetConfig(long newTimeStamp) {
        SharedPreferences settings = SharedPreferencesUtils.getSharedPreferences(context);
        if (newTimeStamp != 0 && settings != null) {
            // 本地记录的上一次成功的请求在线配置参数的时间
            long oldTimeStamp = settings.getLong("cconfig_sp_last_request_time", 0);
            if (oldTimeStamp != 0 && newTimeStamp == oldTimeStamp) {
                YLog.d(TAG + "[imprint] newTimeStamp.equals(oldTimeStamp)");
                return false;
            }
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("cconfig_sp_last_request_time", newTimeStamp);
            editor.commit();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same compare-and-store rule as isGetConfig, applied to cconfig_sp_last_version; 0 is never
     * stored.
     */
    private boolean setVersionToSp(long version) {
        SharedPreferences settings = SharedPreferencesUtils.getSharedPreferences(context);
        if (version != 0 && settings != null) {
            long last_version = settings.getLong("cconfig_sp_last_version", 0);
            if (last_version != 0 && version == last_version) {
                YLog.d(TAG +"在线配置目前本地版本号:" + last_version);
                return false;
            } else {
                SharedPreferences.Editor editor = settings.edit();
                YLog.d(TAG + "[imprint]--save version :" + version);
                editor.putLong("cconfig_sp_last_version", version);
                editor.commit();
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Read-only check: true when the version is non-zero and differs from the stored one, or when
     * nothing is stored yet. Example: stored 0 and version 7 give true; stored 7 and version 7
     * give false.
     */
    private boolean isConfigUpdate(long version) {
        SharedPreferences settings = SharedPreferencesUtils.getSharedPreferences(context);
        if (version != 0 && settings != null) {
            long last_version = settings.getLong("cconfig_sp_last_version", 0);
            if (last_version != 0 && version == last_version) {
                YLog.d(TAG + "[imprint] version :" + last_version);
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Applies a JSON array of k/v objects as the full set of operation parameters while holding
     * the write lock. Each key is written to the cache with the operation prefix, keys from the
     * old list that are missing from the new one are blanked, and then the new list and the
     * version are saved and the listener is notified. An empty input returns early, the finally
     * block releases the lock, and no version is recorded.
     */
    private void initOperationConfig(String response_result, long timestamp) {
        YLog.d(TAG + "[getOperationConfig] 更新运营参数配置");
        readWriteLockope.writeLock().lock();  //上锁
        try {
            if (TextUtils.isEmpty(response_result)) {
                return;
            }
            //运营参数配置key列表
            JSONArray jsonResults = new JSONArray(response_result);
            int len = jsonResults.length();
            List<String> allKeylist = new ArrayList<String>(7);
            for (int i = 0; i < len; i++) {
                JSONObject jo = jsonResults.optJSONObject(i);
                // Items that are not objects are skipped, and an item without k is neither stored
                // nor listed.
                if (jo == null) {
                    continue;
                }
                try {
                    Entry entry = new Entry();
                    String keyname = "";
                    if (jo.has("k")) {
                        keyname = jo.getString("k");
                        entry.key = keyname;
                        allKeylist.add(keyname);
                    }
                    if (jo.has("v")) {
                        entry.value = jo.getString("v");
                    }

                    if (!TextUtils.isEmpty(keyname) && cacheUtils != null) {
                        cacheUtils.put(opeKey + entry.key, entry.value);
                        YLog.d(TAG + "更新运营参数到本地 key:" + entry.key + ",size:" + entry.value.getBytes().length);
                    }
                } catch (Exception e) {
                    // A bad item is logged and skipped; the rest of the batch still applies.
                    YLog.d(TAG + "处理在线参数异常：" + e.getMessage());
                }
            }
            /**
             * 处理删除的那些key
             */
            YLog.d(TAG + "[getOperationConfig] 开始删除key处理");
            // Example: old keys [a, b] and new keys [a, c]. b is set to an empty string, a and c
            // hold the new values, and the list becomes [a, c].
            for (String key : cachkeylist) {
                if (!allKeylist.contains(key)) {
                    cacheUtils.put(opeKey + key, "");
                    YLog.d(TAG + "[getOperationConfig] 不在配置列表的key需要删除 keyname:" + key);
                }
            }

            YLog.d(TAG + "[getOperationConfig] 开始allkey保存处理");
            if (cacheUtils != null) {
                cacheUtils.putObject("operation_allkey", allKeylist);
                cachkeylist = allKeylist;
                YLog.d(TAG + "[getOperationConfig] 更新运营参数key列表到缓存中:" + allKeylist.toString());
            }

            // The version is recorded last, so getOperationConfig skips it next time. If the array
            // fails to parse above, nothing is recorded and the next poll tries again.
            cacheUtils.putLong("cconfig_sp_last_optversion", timestamp);

            if (optConfigChangedListener != null) {
                optConfigChangedListener.onActiveComplete();
            }

        } catch (Exception e) {
        } finally {
            readWriteLockope.writeLock().unlock();  //解锁
        }
    }

    /**
     * 请求运营参数接口
     */
    private void getOperationConfig(String url, final long timestamp) {
        // Every call first resets polling to four hours. It then downloads operation parameters
        // only when the version is non-zero and differs from the stored one.
        try {
            restartTimer(DELAY_TIME);
            if (timestamp != 0 && cacheUtils != null) {
                long last_timestamp = cacheUtils.getLong("cconfig_sp_last_optversion", 0);
                if (last_timestamp != 0 && timestamp == last_timestamp) {
                    YLog.d(TAG + "当前运营参数版本为0 或者版本相等 不处理 线上版本："+timestamp+" 本地版本："+last_timestamp);
                    return;
                }
                YLog.d(TAG + "[getOperationConfig] 当前运营参数版本号有更新 服务器下发版本:" + timestamp + " 本地版本：" + last_timestamp);
            } else {
                YLog.d(TAG + "[getOperationConfig] 当前运营参数版本为0 不处理");
                return;
            }

            // A blank base URL from the server, or one that does not start with http or https, is
            // replaced by the region default.
            if (StringUtil.isBlank(url)) {
                YLog.d(TAG + "[getOperationConfig] 当前运营参数地址获取为空 使用默认值");
                if (isInland) {
                    url = "https://param-cdn-cn.example";
                } else {
                    url = "https://param-cdn-global.example";
                }
            }

            if (!isHttpOrHttps(url)) {
                YLog.d(TAG + "[getOperationConfig] 当前运营参数地址不是http或者https开头 使用默认值");
                if (isInland) {
                    url = "https://param-cdn-cn.example";
                } else {
                    url = "https://param-cdn-global.example";
                }
            }
            // The path is the base, the app id from EAS_APP_ID metadata, a fixed 1 segment, and
            // the version with a .zip suffix. The body is still parsed as JSON below.
            final String optUrl = url + "/" + ParmUtils.getMetaData(context, "EAS_APP_ID") + "/1/" + timestamp + ".zip";
            YLog.d(TAG + "[getOperationConfig] 开始获取运营参数 request url:" + optUrl);
            HttpUtil.get(optUrl, new HttpUtil.CallBack() {
                @Override
                public void onError(HttpUtil.Response response) {
                    // A failed download is only logged; it is tried again on the next poll because
                    // the version was not recorded.
                    YLog.d(TAG + "[getOperationConfig] fail:" + response.errorMessage + " code:" + response.responseCode + " " + response.responseContent);
                }

                @Override
                public void onSuccess(HttpUtil.Response response) {
                    YLog.d(TAG + "getOperationConfig onSuccess code：" + response.responseCode);
                    YLog.d(TAG + "getOperationConfig onSuccess respse："+response.responseContent);
                    // A missing data field passes an empty string, which initOperationConfig
                    // ignores, and invalid JSON returns without any change.
                    if (StringUtil.isBlank(response.responseContent)) {
                        return;
                    }
                    String returnVale = "";
                    try {
                        JSONObject jsonObject = new JSONObject(response.responseContent);
                        if (jsonObject.has("data")) {
                            returnVale = jsonObject.getString("data");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    initOperationConfig(returnVale, timestamp);

                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Case-sensitive prefix check. url must not be null, which getOperationConfig ensures by
     * replacing a blank value first.
     */
    private boolean isHttpOrHttps(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return true;
        }
        return false;
    }


    /**
     * sqlite initial
     *
     * @param keyInSqlite
     */
    private void initSqlite(SqlitTableKey keyInSqlite) {
        // Lays the stored config row over whatever initxml left in xmlentyMap, publishes the
        // result into publishedEntryMap, and empties the staging map. Callers hold configInitLock,
        // and the XML must already be parsed, otherwise the defaults are missing from the
        // published map.
        YLog.d(TAG + "初始化数据库操作");
        if (keyInSqlite != null) {
            String content = keyInSqlite.__c;
            try {
                if (!TextUtils.isEmpty(content)) {
                    // The k, v and optional t, vt, e and g fields are copied onto each Entry. A
                    // stored item replaces the XML default that has the same key.
                    JSONArray jsonResults = new JSONArray(content);
                    int len = jsonResults.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject jo = jsonResults.optJSONObject(i);
                        if (jo == null) {
                            continue;
                        }
                        try {
                            Entry entry = new Entry();
                            String keyname = "";
                            if (jo.has("k")) {
                                keyname = jo.getString("k");
                                entry.key = keyname;
                            }
                            if (jo.has("v")) {
                                entry.value = jo.getString("v");
                            }
                            if (jo.has("t")) {
                                entry.type = jo.getString("t");
                            }
                            if (jo.has("vt")) {
                                entry.validTime = jo.getString("vt");
                            }
                            if (jo.has("e")) {
                                entry.entry = jo.getString("e");
                            }
                            if (jo.has("g")) {
                                entry.g_name = jo.getString("g");
                            }
                            // Items without k are left out of the map.
                            if (!TextUtils.isEmpty(keyname)) {
                                xmlentyMap.put(jo.getString("k"), entry);
                            }
                        } catch (Exception e) {
                            YLog.d(TAG + "[active] new __ts active false");
                        }
                    }
                }
                if (YLog.isDebuggable()) {
                    YLog.d(TAG +"xml默认配置与在线参数合并后的配置:");
                    toLog(xmlentyMap);
                } else {
                    YLog.d(TAG + "xml默认配置与在线参数合并完成 size:"+xmlentyMap.size());
                }
                // Clear and then putAll publishes the merged set. The staging map is emptied so
                // the next build starts from a fresh XML parse.
                publishedEntryMap.clear();
                publishedEntryMap.putAll(xmlentyMap);
                xmlentyMap.clear();
                YLog.d(TAG + "[active] new __ts active success i");
            } catch (Exception e) {
                YLog.d(TAG + "[active] new __ts active false");
            }
        } else {
            // No stored row: the XML defaults alone are published.
            try {
                YLog.d(TAG +"远程数据为空，加载本地xml默认配置");
                publishedEntryMap.clear();
                publishedEntryMap.putAll(xmlentyMap);
                xmlentyMap.clear();
                YLog.d(TAG + "[active] new __ts active success ii");
            } catch (Exception e) {

            }
        }

    }

    /**
     * Publishes the XML defaults but leaves xmlentyMap filled, so the later initSqlite call on the
     * executor overlays stored values on the same defaults.
     */
    private void loadXmlDefaults(Context activity, int xmlaId) {
        try {
            synchronized (configInitLock) {
                initxml(activity, xmlaId);
                publishedEntryMap.clear();
                publishedEntryMap.putAll(xmlentyMap);
                YLog.d(TAG + " [initCofig] 本地xml默认配置加载完成 size:" + publishedEntryMap.size());
            }
        } catch (Exception e) {
            YLog.e(TAG + " [initCofig] loadXmlDefaults error:" + e.getMessage());
        }
    }

    /**
     * XML initial
     *
     * @param activity
     */
    private void initxml(Context activity, int xmlaId) {
        // Pull-parses entry elements with key and value children into xmlentyMap.
        if (activity != null) {
            //传入的xml资源id大于0
            if (xmlaId > 0) {
                try {
                    XmlResourceParser xml = activity.getResources().getXml(xmlaId);
                    int eventType = xml.getEventType();
                    String currentTag = null;
                    String key = null;
                    String value = null;
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                currentTag = xml.getName();
                                break;
                            case XmlPullParser.END_TAG:
                                // An entry is kept when its closing tag arrives with both texts
                                // seen and the trimmed key matching PATTERN, and the map key is
                                // the untrimmed text. Example: key "a" is rejected because PATTERN
                                // needs at least two characters, while "max_level" is kept.
                                if (xml.getName().equals("entry") && key != null && value != null
                                        && PATTERN.matcher(key.trim()).matches()) {
                                    Entry entry = new Entry();
                                    entry.key = key;
                                    entry.value = value;
                                    xmlentyMap.put(key,entry);
                                }
                                break;
                            case XmlPullParser.TEXT:
                                // Text is assigned according to the most recent start tag.
                                if ("key".equals(currentTag)) {
                                    key = xml.getText();
                                } else if ("value".equals(currentTag)) {
                                    value = xml.getText();
                                }
                                break;
                        }
                        eventType = xml.next();
                    }
                } catch (XmlPullParserException e) {
                    // A parse error ends parsing, and entries already added stay in the map.
                    e.printStackTrace();
                    YLog.d(TAG +"[xmlLoad] xml load fail");
                } catch (IOException e) {
                    e.printStackTrace();
                    YLog.d(TAG + "[xmlLoad] xml load fail");
                }
            }
        }
    }

    /**
     * data init
     *
     * @param isActivity
     */
    private void initCofigInBackground(boolean isActivity) {
        // Runs on INIT_EXECUTOR. Under configInitLock it restores the operation key list from the
        // cache and overlays the stored config; then, for an Activity context, it starts the first
        // fetch once. Any exception, such as a null cache, is logged and stops the remaining
        // steps.
        try {
            synchronized (configInitLock) {
                // A missing saved list becomes an empty one, so the first initOperationConfig has
                // no keys to blank.
                cachkeylist = (ArrayList) cacheUtils.getObject("operation_allkey");
                if (cachkeylist == null) {
                    cachkeylist = new ArrayList<String>();
                }
                YLog.d(TAG + " [initCofig] 初始化 打印运营参数allkey:"+cachkeylist.toString());
                SqlitTableKey keyInSqlite = DBAdapter.getInstance(context).getTableKeyInSqlite();
                YLog.d(TAG + " 数据库存储的在线配置： __a：" + keyInSqlite.__a +" __c" + keyInSqlite.__c +" __ts"+ keyInSqlite.__ts);
                initSqlite(keyInSqlite);
            }
            YLog.d(TAG + " [initCofig] 后台初始化完成");
            if (isActivity) {
                YLog.d(TAG + " initCofig context instanceof Activity");
                if (launch.compareAndSet(false, true)) {
                    YLog.d(TAG + "Activity init 开始请求配置");
                    getConfig();
                }
            }
        } catch (Exception e) {
            YLog.e(TAG + " [initCofig] 后台初始化异常:" + e.getMessage());
        }
    }

    /**
     * SDK version string, also sent as config_version in each full config request.
     */
    public static String getVersion() {
        return "1.1.3";
    }

    /**
     * Must be called before initCofig to take effect there. Activation reads this id again.
     */
    public synchronized void setDefaults(int xmlResId) {
        this.xmlid = xmlResId;
    }

    /**
     * The listener is kept only if setConfigSettings was called first; otherwise it is silently
     * dropped. It is handed to YFABTest when the A/B init task runs.
     */
    public synchronized void setABTestOnNewConfigfecthed(ABTestConfigChangedListener listener) {
        if (remoteConfigSettings != null) {
            this.abTestConfigChangedListener = listener;
        }
    }

    /**
     * Null is ignored, so settings once set cannot be cleared through this method.
     */
    public synchronized void setConfigSettings(RemoteConfigSettings configSettings) {
        if (configSettings != null) {
            this.remoteConfigSettings = configSettings;
        }
    }

    /**
     * Null is ignored, so a listener cannot be removed through this method.
     */
    public synchronized void setOnNewConfigfecthed(ConfigStatusChangedListener listener) {
        if (listener != null) {
            this.configStatusChangedListener = listener;
        }
    }

    /**
     * Accepts null, which turns off notifications from initOperationConfig.
     */
    public synchronized void setOptConfigChangedListener(OptConfigChangedListener listener) {
        this.optConfigChangedListener = listener;
    }

    /**
     * Starts the first config fetch and the first A/B init when an Activity starts, if each is
     * enabled and has not yet been launched.
     */
    public class ActivityLifecycleCallbackImpl implements Application.ActivityLifecycleCallbacks {

        /**
         * Number of started minus stopped Activities, kept at 0 or above by onActivityStopped.
         */
        private int activitySize = 0;

        ActivityLifecycleCallbackImpl() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            activitySize++;

            // Lifecycle callbacks arrive on the main thread. getConfig only schedules the Timer,
            // so the network work happens later on the Timer thread.
            if (isCcable) {
                if (launch.compareAndSet(false, true)) {
                    YLog.d(TAG + "onActivityStarted 开始请求在线配置");
                    getConfig();
                }
            }

            if (abTestEnble) {
                if (!launchABTest) {
                    launchABTest = true;
                    ABLog.d(TAG + "onActivityStarted 开始请求AB测试配置");
                    // Passes the stored context rather than this Activity.
                    triggerABTestInitInBackground(context);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Decrements and clamps the count, so extra stop events never leave it negative.
            if (--activitySize < 0) {
                activitySize = 0;
            }

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * Called from initSqlite only in debuggable builds, to log each merged key and entry.
     */
    private void toLog(Map<String, Entry> map) {
        if (map != null) {
            for (Map.Entry<String, Entry> entry : map.entrySet()) {
                YLog.d(TAG +"[K] -> " + entry.getKey() + " [V] -> " + entry.getValue());
            }
        }
    }

    /**
     * Replaces any running Timer with a new one that runs runableConfig after delay seconds and
     * then every four hours. Example: delay = 300 gives a first run after 300000 ms and then one
     * every 14400000 ms. Requests that finish later reset this schedule through restartTimer.
     */
    private void startTimer(long delay) {
        stopTimer();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                YLog.d(TAG + "定时任务执行："+System.currentTimeMillis());
                runableConfig();
            }
        };
        YLog.d(TAG + "定时器启动，默认间隔4小时 首次执行延迟时间："+delay+" 秒");
        // Fixed-delay schedule: each following run comes DELAY_TIME seconds after the previous run
        // starts executing.
        timer.schedule(task, 1000*delay,DELAY_TIME*1000);
    }

    /**
     * Cancelling drops the old timer's scheduled task; startTimer then assigns a new Timer to the
     * field.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            YLog.d(TAG + "定时器已停止");
        }

    }

    /**
     * 合并本地参数与服务器参数
     * 1. 以k为标准，将本地参数与服务器参数进行匹配
     * 2. 如果k都有、vt一致，但是服务器v为空，则使用本地参数的v覆盖服务器参数
     *
     * @param serverJsonStr 服务器下发的参数json字符串
     * @return 合并后的参数json字符串
     */
    public String mergeParams(String serverJsonStr) {
        // Fills empty server values from the stored config. Example: stored k a, v "1", vt "5" and
        // server k a, v "", vt "5" give v "1"; a server vt of "6" keeps the empty value. A server
        // key absent locally is kept as is, and local keys missing from the server are dropped.
        YLog.d(TAG+ " mergeParams start");
        YLog.d(TAG+ " serverJsonStr:"+serverJsonStr);

        String localJsonStr = "[]";
        try {
            // Reads the stored row before remoteConfigSucess inserts the new one, so the
            // comparison is against the previous fetch.
            SqlitTableKey localKey = DBAdapter.getInstance(context).getTableKeyInSqlite();
            if (localKey != null && !TextUtils.isEmpty(localKey.__c)) {
                localJsonStr = localKey.__c;
            }
        } catch (Exception e) {
            YLog.e(TAG + " [mergeParams] read local cache error:" + e.getMessage());
        }
        YLog.d(TAG +" [mergeParams] localJsonStr:" + localJsonStr);
        
        try {
            // An empty or invalid server string throws here, and the method returns "[]".
            JSONArray serverArray = new JSONArray(serverJsonStr);
            JSONArray localArray = new JSONArray(localJsonStr);

            YLog.d(TAG+" serverArray length:"+serverArray.length());
            YLog.d(TAG+" localArray length:"+localArray.length());

            // 将本地参数转换为Map，以k为key
            Map<String, JSONObject> localMap = new HashMap<>();
            YLog.d(TAG+ "---- 合并前本地参数 ----");
            for (int i = 0; i < localArray.length(); i++) {
                JSONObject jo = localArray.optJSONObject(i);
                if (jo != null) {
                    String k = jo.optString("k", "");
                    YLog.d(TAG+  " 合并前本地参数 ["+i+"] -> k:"+k+" v:"+jo.optString("v", "")+" vt:"+jo.optString("vt", ""));
                    // With duplicate local keys the later item wins, and items without k are filed
                    // under the empty string.
                    localMap.put(k, jo);
                }
            }
            YLog.d(TAG+ " localMap size:"+localMap.size());

            // 遍历服务器参数，合并本地参数
            YLog.d(TAG+ "---- 合并前服务器参数 ----");
            for (int i = 0; i < serverArray.length(); i++) {
                JSONObject serverJo = serverArray.optJSONObject(i);
                if (serverJo != null) {
                    String serverK = serverJo.optString("k", "");
                    String serverV = serverJo.optString("v", "");
                    String serverVt = serverJo.optString("vt", "");

                    YLog.d(TAG+  "  合并前服务器参数 ["+i+"] -> k:"+serverK+" v:"+serverV+" vt:"+serverVt);

                    // 查找本地是否存在相同的k
                    JSONObject localJo = localMap.get(serverK);
                    if (localJo != null) {
                        // 如果本地存在，则以vt为准
                        String localV = localJo.optString("v", "");
                        String localVt = localJo.optString("vt", "");

                        // vt values are compared as strings. A missing vt reads as an empty string
                        // on both sides, so two items without vt also count as equal.
                        if (serverVt.equals(localVt) && TextUtils.isEmpty(serverV)) {
                            YLog.d(TAG+ "serverVt:"+serverVt+" （vt一致 且 v为空）本地值覆盖 value -> k:"+serverK+" oldServerV:"+serverV+" newLocalV:"+localV);
                            serverJo.put("v", localV);
                        }
                    }
                }
            }

            // 打印合并后的服务器参数
            YLog.d(TAG+ "---- 合并后服务器参数 ----");
            for (int i = 0; i < serverArray.length(); i++) {
                JSONObject jo = serverArray.optJSONObject(i);
                if (jo != null) {
                    YLog.d(TAG+"合并后服务器参数 ["+i+"] -> k:"+jo.optString("k", "")+" v:"+jo.optString("v", "")+" vt:"+jo.optString("vt", ""));
                }
            }
            YLog.d(TAG+"合并完成后 serverArray length:"+serverArray.length());
            // The server array is changed in place and returned with its original order and
            // length.
            return serverArray.toString();
        } catch (Exception e) {
            YLog.e(TAG+"mergeParams error:"+e.getMessage());
            return "[]";
        }

    }
}
