/*
 * Routes every ad request to one of two mediation managers, MaxMgr or AdmobMgr, chosen once and
 * then saved in shared preferences. onCreate stores the activity, starts a region-check clock and
 * calls initializeSelectedMediation. That method uses a saved choice if there is one. Otherwise it
 * polls EASProMgr's region about once a second for up to 15 seconds, picking MAX for "RU" and
 * AdMob for any other region or on timeout. Requests made before the choice (ad units, free
 * bidding, fixed event, start load) are recorded in fields and replayed by initializeMediation.
 * While the choice is unresolved, the ad and lifecycle methods do nothing or report false,
 * "cancel", "0.0" or 0.
 */
package com.alvelix.plugin.customize.fineAds;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.safedk.android.utils.Logger;
import com.alvelix.plugin.customize.easPro.EASProMgr;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.SPUtils;
import com.alvelix.plugin.utility.TimeUtils;
import com.alvelix.plugin.utility.Utility;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Used as a process-wide singleton through getInstance, so the recorded requests and the chosen
 * platform live as long as the process.
 */
public class FineAdsMgr {

    /**
     * Holds the enum name of the chosen platform; once written, later launches take the saved
     * value and skip the region wait entirely.
     */
    private static final String MEDIATION_PLATFORM_PREFERENCE_KEY = "FINE_ADS_MEDIATION_PLATFORM";
    private static final String RUSSIA_COUNTRY_CODE = "RU";
    /**
     * Total time to wait for a region, measured from the first onCreate, before falling back to
     * AdMob.
     */
    private static final long MEDIATION_REGION_TIMEOUT_MS = 15000L;
    /**
     * Interval between region polls while the region string is still empty.
     */
    private static final long MEDIATION_REGION_RETRY_DELAY_MS = 1000L;
    /**
     * Created lazily on the first getInstance call.
     */
    private static FineAdsMgr instance = null;

    /**
     * UNRESOLVED is the start state; initializeMediation moves it to ADMOB or MAX, and no shown
     * code sets it back.
     */
    private enum MediationPlatform {
        UNRESOLVED,
        ADMOB,
        MAX
    }

    ////////////////////////////////////Interface callback--Start//////////////////////////////////////////
    public interface OnTimeListener {
        void OnTime(String date, String utc);
    }

    public interface OnAdMgsListener {
        void OnComplete(String msg);
    }

    public interface OnAdListener {
        void OnComplete(Boolean complete);
    }
    ////////////////////////////////////Interface callback--End/////////////////////////////////////////////

    ////////////////////////////////////Variate Param--Start////////////////////////////////////////////////

    private OkHttpClient okHttpClient;
    private Activity activity;
    private OnAdListener splashListener = null;
    private OnAdListener ngsListener = null;
    private OnAdListener videoListener = null;
    private OnAdListener nativeListener = null;
    private OnAdListener bannerListener = null;
    /**
     * Bound to the main looper, so every delayed region poll runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single shared Runnable, so removeCallbacks(mediationInitializer) cancels whichever poll is
     * queued and at most one stays pending.
     */
    private final Runnable mediationInitializer = new Runnable() {
        @Override
        public void run() {
            initializeSelectedMediation();
        }
    };
    /**
     * Each has-flag is paired with its value because a null or empty string is still a request to
     * replay.
     */
    private boolean hasPendingMultiAdUnits;
    private String pendingMultiAdUnits;
    private boolean updateFreeBiddingRequested;
    /**
     * Only the latest fixed event is kept; each postFixedEvent call overwrites the previous one
     * before replay.
     */
    private boolean hasPendingFixedEvent;
    private String pendingFixedEvent;
    private boolean startLoadAdsRequested;
    /**
     * Zero means the clock has not started; onCreate sets it only once, so a recreated activity
     * does not restart the 15-second window.
     */
    private long mediationRegionCheckStartTimeMs;
    private MediationPlatform mediationPlatform = MediationPlatform.UNRESOLVED;
    ////////////////////////////////////Variate Param--End///////////////////////////////////////////////

    ////////////////////////////////////Basic Interface--Start//////////////////////////////////////////
    public static FineAdsMgr getInstance(){
        if(instance == null){
            instance = new FineAdsMgr();
        }
        return instance;
    }

    /**
     * Matches the stored string exactly against the enum names; the "" default or any other value
     * gives UNRESOLVED, which sends the caller into the region check.
     */
    private MediationPlatform getSavedMediationPlatform() {
        String savedMediation = SPUtils.getInstance().getString(MEDIATION_PLATFORM_PREFERENCE_KEY, "");
        if (MediationPlatform.MAX.name().equals(savedMediation)) {
            return MediationPlatform.MAX;
        }
        if (MediationPlatform.ADMOB.name().equals(savedMediation)) {
            return MediationPlatform.ADMOB;
        }
        return MediationPlatform.UNRESOLVED;
    }

    /**
     * Both guards make this run at most once per process, and only after onCreate has supplied an
     * activity; later calls return at once because mediationPlatform is no longer UNRESOLVED.
     */
    private void initializeMediation(MediationPlatform platform, String reason) {
        if (mediationPlatform != MediationPlatform.UNRESOLVED || activity == null) return;

        // Drops any queued poll so it cannot try to initialize a second time after this choice.
        mainHandler.removeCallbacks(mediationInitializer);
        mediationPlatform = platform;
        // The choice is saved before the SDK starts, so the next launch reuses it even if
        // initialization goes wrong.
        SPUtils.getInstance().putString(MEDIATION_PLATFORM_PREFERENCE_KEY, platform.name());

        if (platform == MediationPlatform.MAX) {
            LogUtils.getInstance().Log_ADS("广告聚合路由：" + reason + "，初始化 MAX 并永久保存策略");
            // The ad-unit config and free-bidding request are applied before MaxMgr.onCreate, and
            // the fixed event and start load after it. This mirrors the order the public methods
            // use once MAX is live.
            if (hasPendingMultiAdUnits) {
                MultiAdUnitsMgr.getInstance().setMultiAdUnits(pendingMultiAdUnits);
            }
            if (updateFreeBiddingRequested) {
                MultiAdUnitsMgr.getInstance().updateFreeBidding();
            }
            MaxMgr.getInstance().onCreate(activity);
            if (hasPendingFixedEvent) {
                MaxMgr.getInstance().postFixedEvent(pendingFixedEvent);
            }
            if (startLoadAdsRequested) {
                MaxMgr.getInstance().startLoad();
            }
            return;
        }

        // The AdMob path replays only the fixed event and the start load; the ad-unit and
        // free-bidding requests apply to MAX only.
        if (platform == MediationPlatform.ADMOB) {
            LogUtils.getInstance().Log_ADS("广告聚合路由：" + reason + "，初始化 AdMob 并永久保存策略");
            AdmobMgr.getInstance().onCreate(activity);
            if (hasPendingFixedEvent) {
                AdmobMgr.getInstance().postFixedEvent(pendingFixedEvent);
            }
            if (startLoadAdsRequested) {
                AdmobMgr.getInstance().startLoad();
            }
        }
    }

    /**
     * Called from onCreate and from the delayed Runnable; the guard makes late or duplicate polls
     * harmless.
     */
    private void initializeSelectedMediation() {
        if (mediationPlatform != MediationPlatform.UNRESOLVED || activity == null) return;

        MediationPlatform savedPlatform = getSavedMediationPlatform();
        if (savedPlatform != MediationPlatform.UNRESOLVED) {
            initializeMediation(savedPlatform, "使用本地已保存策略");
            return;
        }

        String region = EASProMgr.getInstance().getRegoin();
        // An empty region means the online country code is not known yet, so the code either times
        // out or schedules another poll.
        if (TextUtils.isEmpty(region)) {
            // Example: the clock started at 1000 ms and now is 15200 ms, so elapsed is 14200. The
            // delay is min(1000, 800) = 800 ms, and at the next poll elapsed is 15000, which takes
            // the AdMob timeout branch.
            long elapsed = SystemClock.elapsedRealtime() - mediationRegionCheckStartTimeMs;
            if (elapsed >= MEDIATION_REGION_TIMEOUT_MS) {
                initializeMediation(MediationPlatform.ADMOB, "在线国家码超时15秒，默认使用 AdMob");
                return;
            }
            LogUtils.getInstance().Log_ADS("广告聚合等待在线国家码，已等待 " + elapsed + "ms");
            // Clearing first keeps a single pending poll even when onCreate and the Runnable both
            // reach this branch.
            mainHandler.removeCallbacks(mediationInitializer);
            mainHandler.postDelayed(
                    mediationInitializer,
                    Math.min(MEDIATION_REGION_RETRY_DELAY_MS, MEDIATION_REGION_TIMEOUT_MS - elapsed)
            );
            return;
        }

        // The comparison ignores case, so "ru" and "Ru" also select MAX; every other non-empty
        // code selects AdMob.
        if (RUSSIA_COUNTRY_CODE.equalsIgnoreCase(region)) {
            initializeMediation(MediationPlatform.MAX, "在线国家码 = " + region);
            return;
        }
        initializeMediation(MediationPlatform.ADMOB, "在线国家码 = " + region);
    }

    public void ApplicationInit(Application app) {
    }

    /**
     * 在线参数
     */
    public String getOnlineParam(String key) {
        return "";
    }

    public boolean getCheckCtrl() {
        return false;
    }

    public String getRemoveAdPrice() {
        return "";
    }

    /**
     * (服务开关)
     */
    public String getSwitchState(String key) {
        return "false";
    }

    /**
     * customer service state(客服状态)
     */
    public String getCustomerServiceState() {
        return "false";
    }

    /**
     * Online server region code
     * @return
     */
    public String getGeo() {
        // Returns the raw region from EASProMgr, which is empty until that manager has one; it
        // does not wait the way mediation selection does.
        return EASProMgr.getInstance().getRegoin();
    }

    /**
     * Get standard UTC time
     * @param onTimeListener
     */
    public void getUTCTime(OnTimeListener onTimeListener) {
        // Runs a blocking OkHttp call on a new thread, so the listener is invoked on that
        // background thread, not the UI thread; okHttpClient must already have been created by
        // onCreate.
        new Thread() {
            @Override
            public void run() {
                // 1.创建Request对象
                // The system property time.host (for instance http://127.0.0.1:8090) takes the
                // place of the time server's address.
                Request request = new Request.Builder()
                        .url(System.getProperty("time.host", "http://time.example") + "/getTime?tz=GMT")
                        .build();
                // 2.创建Call对象（同步请求）
                Call call = okHttpClient.newCall(request);
                // 3.发送请求并获取服务器返回结果
                try {
                    String bodyStr = call.execute().body().string();
                    // An empty body reports ("", ""), while an IOException reports "#DEFAULT#" for
                    // both values, so callers can tell the two cases apart.
                    if (TextUtils.isEmpty(bodyStr)) {
                        if (onTimeListener != null) {
                            onTimeListener.OnTime("", "");
                        }
                        return;
                    }
                    // Both values are derived by TimeUtils from the same response body.
                    String date = TimeUtils.getInstance().getLocalTimestampByDate(bodyStr);
                    String utc = TimeUtils.getInstance().getLocalTimestampByUTC(bodyStr);
                    if (onTimeListener != null) {
                        onTimeListener.OnTime(date, utc);
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    if (onTimeListener != null) {
                        onTimeListener.OnTime("#DEFAULT#", "#DEFAULT#");
                    }
                }

            }
        }.start();

    }

    /**
     * Forwarded only when MAX is active; the call is not recorded, so events sent before
     * resolution or under AdMob are dropped.
     */
    public void postEvent(String param) {
        if (mediationPlatform == MediationPlatform.MAX) {
            MaxMgr.getInstance().postEvent(param);
        }
    }

    /**
     * Recorded first so that, if the platform is still unresolved, initializeMediation can replay
     * it later; if a platform is active, it is forwarded immediately as well.
     */
    public void postFixedEvent(String param) {
        hasPendingFixedEvent = true;
        pendingFixedEvent = param;
        if (mediationPlatform == MediationPlatform.MAX) {
            MaxMgr.getInstance().postFixedEvent(param);
        } else if (mediationPlatform == MediationPlatform.ADMOB) {
            AdmobMgr.getInstance().postFixedEvent(param);
        }
    }

    /**
     * ADS ID
     * @param id
     */
    public void setMultiAdUnits(String id) {
        // Recorded for replay, but only MAX ever receives it, either now or at MAX initialization.
        hasPendingMultiAdUnits = true;
        pendingMultiAdUnits = id;
        if (mediationPlatform == MediationPlatform.MAX) {
            MultiAdUnitsMgr.getInstance().setMultiAdUnits(id);
        }
    }

    public void updateFreeBidding() {
        // Same record-then-forward pattern as setMultiAdUnits; AdMob never receives it.
        updateFreeBiddingRequested = true;
        if (mediationPlatform == MediationPlatform.MAX) {
            MultiAdUnitsMgr.getInstance().updateFreeBidding();
        }
    }

    public void startLoadAds() {
        // Recorded so a start load requested before resolution is issued right after the chosen
        // manager's onCreate.
        startLoadAdsRequested = true;
        if (mediationPlatform == MediationPlatform.MAX) {
            MaxMgr.getInstance().startLoad();
        } else if (mediationPlatform == MediationPlatform.ADMOB) {
            AdmobMgr.getInstance().startLoad();
        }
    }

    /**
     * Builds the string by concatenating the manager's value with ""; "0.0" stands for an
     * unresolved platform.
     */
    public String getVideoEcpm() {
        if (mediationPlatform == MediationPlatform.MAX) {
            return "" + MaxMgr.getInstance().getVideoEcpm();
        }
        if (mediationPlatform == MediationPlatform.ADMOB) {
            return "" + AdmobMgr.getInstance().getVideoEcpm();
        }
        return "0.0";
    }

    public String getNgsEcpm() {
        if (mediationPlatform == MediationPlatform.MAX) {
            return "" + MaxMgr.getInstance().getNgsEcpm();
        }
        if (mediationPlatform == MediationPlatform.ADMOB) {
            return "" + AdmobMgr.getInstance().getNgsEcpm();
        }
        return "0.0";
    }

    public void showExit(Activity activity) {
    }

    public void leisureGameSubject() {
    }

    public void pay(Activity activity, String id, String name, String price, int count) {
    }

    public void showPrivacyPolicy(Activity activity) {
        // The URL comes from the app info read by Utility; when it is empty, nothing is opened.
        String privacyUrl = Utility.getInfoString("PRODUCT_PRIVACY");
        if (!TextUtils.isEmpty(privacyUrl)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl));
                // NEW_TASK lets the browser start in its own task, separate from the game's back
                // stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Any exception from parsing or launching, such as having no app to handle
                // ACTION_VIEW, is swallowed, so the call never throws to the caller.
                safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
            } catch (Exception e) {
                // 防止策略链接缺失或无法打开时导致启动异常。
            }
        }
    }
    ////////////////////////////////////Basic Interface--End////////////////////////////////////////////

    ////////////////////////////////////Ads Mgr Interface--Start///////////////////////////////////////////

    /**
     * Show Splash if one is ready
     * @param listener callback function
     */
    public void showSplash(String key, OnAdListener listener) {
        // Only MAX can show a splash; under AdMob or while unresolved, the listener is not called
        // here.
        if (mediationPlatform == MediationPlatform.MAX) {
            MaxMgr.getInstance().showSplashIfReady(listener);
        }
    }

    /**
     * Hide Native Ads Position
     * @param activity
     */
    public void hideNative(Activity activity) {
        if (mediationPlatform == MediationPlatform.MAX) {
            MaxMgr.getInstance().hideNative();
        }
    }

    /**
     * Native Ads Position
     * @param activity
     * @param gravity
     * @param x
     * @param y
     * @param width
     * @param height
     * @param listener callback function(onComplete:false when not shown)
     */
    public void showNative(Activity activity, int gravity, int x, int y, int width, String height, OnAdListener listener) {
        if (mediationPlatform == MediationPlatform.MAX) {
            // The height string is not forwarded; under any platform other than MAX, the listener
            // gets false at once.
            MaxMgr.getInstance().showNative(gravity, x, y, width, listener);
        } else if (listener != null) {
            listener.OnComplete(false);
        }
    }

    /**
     * interstitial
     * @param listener(onComplete:"cancel" when no mediation is ready)
     */
    public void showInterstitial(String key, OnAdMgsListener listener) {
        if (mediationPlatform == MediationPlatform.MAX) {
            // The key only picks between MAX's two interstitial paths ("ngs_video" gives true);
            // the AdMob path ignores the key.
            MaxMgr.getInstance().showInterstitial("ngs_video".equals(key), listener);
        } else if (mediationPlatform == MediationPlatform.ADMOB) {
            AdmobMgr.getInstance().showInterstitial(listener);
        } else if (listener != null) {
            // "cancel" is the reply while no platform has been chosen.
            listener.OnComplete("cancel");
        }
    }

    /**
     * HOME interstitial
     */
    public void setHomeShowInterstitial() {
    }

    /**
     * video
     * @param listener (onComplete:"cancel" when no mediation is ready)
     */
    public void showVideo(String key, OnAdMgsListener listener) {
        // The key is not used; the early returns keep the "cancel" reply for the unresolved case
        // only.
        if (mediationPlatform == MediationPlatform.MAX) {
            MaxMgr.getInstance().showVideo(listener);
            return;
        }
        if (mediationPlatform == MediationPlatform.ADMOB) {
            AdmobMgr.getInstance().showVideo(listener);
            return;
        }
        if (listener != null) {
            listener.OnComplete("cancel");
        }
    }

    /**
     * Mediation Debugger
     */
    public void showMediationDebugger() {
        if (mediationPlatform == MediationPlatform.MAX) {
            MaxMgr.getInstance().showMediationDebugger();
        } else if (mediationPlatform == MediationPlatform.ADMOB) {
            AdmobMgr.getInstance().showMediationDebugger();
        }
    }

    /**
     * Ads Position
     * @param activity
     * @param gravity
     * @param listener
     */
    public void showBanner(Activity activity, boolean gravity, OnAdListener listener) {
        if (mediationPlatform == MediationPlatform.MAX) {
            MaxMgr.getInstance().showBanner(gravity);
        } else if (mediationPlatform == MediationPlatform.ADMOB) {
            AdmobMgr.getInstance().showBanner(gravity);
        }
    }

    /**
     * Hide Ads Position
     * @param activity
     */
    public void hideBanner(Activity activity) {
        if (mediationPlatform == MediationPlatform.MAX) {
            MaxMgr.getInstance().hideBanner();
        } else if (mediationPlatform == MediationPlatform.ADMOB) {
            AdmobMgr.getInstance().hideBanner();
        }
    }

    public int getBannerHeight() {
        // Returns 0 while unresolved, so callers can lay out as if no banner is shown.
        if (mediationPlatform == MediationPlatform.MAX) {
            return MaxMgr.getInstance().getBannerHeight();
        }
        if (mediationPlatform == MediationPlatform.ADMOB) {
            return AdmobMgr.getInstance().getBannerHeight();
        }
        return 0;
    }
    ////////////////////////////////////Ads Mgr Interface--End///////////////////////////////////////////

    ////////////////////////////////////Android Mgr Interface--Start////////////////////////////////////////

    public void onCreate(Activity activity) {
        // Each call replaces the stored activity and the HTTP client. When a saved choice or a
        // region is already available, mediation initializes synchronously in this call; otherwise
        // polling starts.
        this.activity = activity;
        okHttpClient = new OkHttpClient();
        if (mediationRegionCheckStartTimeMs == 0L) {
            mediationRegionCheckStartTimeMs = SystemClock.elapsedRealtime();
        }
        initializeSelectedMediation();
    }
    public void onStart() {
    }
    public void onResume(Activity activity) {
        // MAX only toggles banner auto refresh here, while AdmobMgr receives its own onResume;
        // onPause mirrors this.
        if (mediationPlatform == MediationPlatform.MAX) {
            MaxMgr.getInstance().bannerStartAutoRefresh();
            return;
        }
        if (mediationPlatform == MediationPlatform.ADMOB) {
            AdmobMgr.getInstance().onResume();
        }
    }
    public void onPause(Activity activity) {
        if (mediationPlatform == MediationPlatform.MAX) {
            MaxMgr.getInstance().bannerStopAutoRefresh();
            return;
        }
        if (mediationPlatform == MediationPlatform.ADMOB) {
            AdmobMgr.getInstance().onPause();
        }
    }
    public void onStop() {
    }
    public void onDestroy(Activity activity) {
        // Cancels a pending region poll so it does not run after the activity is gone.
        // mediationPlatform and the recorded requests stay set for the next onCreate.
        mainHandler.removeCallbacks(mediationInitializer);
        if (mediationPlatform == MediationPlatform.MAX) {
            MaxMgr.getInstance().onDestroy(activity);
        } else if (mediationPlatform == MediationPlatform.ADMOB) {
            AdmobMgr.getInstance().onDestroy();
        }
    }
    public void onRestart() {
    }
    public void onConfigurationChanged(Configuration newConfig) {
        // Only MAX reacts to configuration changes.
        if (mediationPlatform == MediationPlatform.MAX) {
            MaxMgr.getInstance().onConfigurationChanged();
        }
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
    public void onNewIntent(Intent intent) {
        // Only MAX receives new intents.
        if (mediationPlatform == MediationPlatform.MAX) {
            MaxMgr.getInstance().onNewIntent(intent);
        }
    }
    public void gotoMarket() {
    }
    public void dispatchTouchEvent(MotionEvent ev) {
    }
    public boolean hasInterstitial(String key) {
        if (mediationPlatform == MediationPlatform.MAX) {
            // With MAX, "ngs_video" checks the OPS interstitial, matching the flag
            // showInterstitial passes; AdMob ignores the key.
            if ("ngs_video".equals(key)) {
                return MaxMgr.getInstance().hasInterstitialOPS();
            }
            return MaxMgr.getInstance().hasInterstitial();
        }
        if (mediationPlatform == MediationPlatform.ADMOB) {
            return AdmobMgr.getInstance().hasInterstitial();
        }
        return false;
    }
    public boolean hasVideo(String key) {
        if (mediationPlatform == MediationPlatform.MAX) {
            // With MAX, "no_video" checks the OPS video slot and any other key checks the regular
            // one.
            if ("no_video".equals(key)) {
                return MaxMgr.getInstance().hasVideoOPS();
            }
            return MaxMgr.getInstance().hasVideo();
        }
        if (mediationPlatform == MediationPlatform.ADMOB) {
            return AdmobMgr.getInstance().hasVideo();
        }
        return false;
    }
    public boolean hasNative(String key) {
        // Native ads are only available through MAX.
        if (mediationPlatform == MediationPlatform.MAX) {
            return MaxMgr.getInstance().hasNative();
        }
        return false;
    }
    public boolean hasBanner() {
        if (mediationPlatform == MediationPlatform.MAX) {
            return MaxMgr.getInstance().hasBanner();
        }
        if (mediationPlatform == MediationPlatform.ADMOB) {
            return AdmobMgr.getInstance().hasBanner();
        }
        return false;
    }
    ////////////////////////////////////Android Mgr Interface--End/////////////////////////////////////////

    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        // Logs the launch through the SafeDK Logger, then starts the activity; a null intent is
        // skipped after logging, and a null activity is not checked.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        activity.startActivity(intent);
    }

}
