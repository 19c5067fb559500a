/*
 * Runs Google Mobile Ads next-gen banner, interstitial and rewarded ads through one process-wide
 * singleton, after first gathering consent through the User Messaging Platform. onCreate requests
 * consent info and calls onCreate_Init when ads may be requested or when the consent update fails.
 * onCreate_Init initializes the SDK on a worker thread and, back on the main thread, starts the
 * banner load and the interstitial and rewarded preload pools; a pool that cannot start falls back
 * to single loads with exponential retry. Show calls first move a pooled ad into a cached field,
 * attach event callbacks that report to an OnAdMgsListener and EventSystem, and reload after
 * dismissal. Paid events go through postEvnetByRevenuePard, which converts micros, caches
 * per-format prices used as eCPM, and forwards revenue to AdjustMgr, FirebaseMgr and EventSystem.
 */
package com.alvelix.plugin.customize.fineAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.google.android.libraries.ads.mobile.sdk.MobileAds;
import com.google.android.libraries.ads.mobile.sdk.banner.AdSize;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.AdInspectorError;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.AdSourceResponseInfo;
import com.google.android.libraries.ads.mobile.sdk.common.AdValue;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.common.OnAdInspectorClosedListener;
import com.google.android.libraries.ads.mobile.sdk.common.PreloadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.PreloadConfiguration;
import com.google.android.libraries.ads.mobile.sdk.common.RequestConfiguration;
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;
import com.google.android.libraries.ads.mobile.sdk.initialization.AdapterStatus;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationStatus;
import com.google.android.libraries.ads.mobile.sdk.initialization.OnAdapterInitializationCompleteListener;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdPreloader;
import com.google.android.libraries.ads.mobile.sdk.rewarded.OnUserEarnedRewardListener;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardItem;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAd;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAdPreloader;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.customize.adjust.AdjustMgr;
import com.alvelix.plugin.customize.easPro.EASProMgr;
import com.alvelix.plugin.customize.firebase.FirebaseMgr;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.SPUtils;
import com.alvelix.plugin.utility.Utility;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Singleton holding all ad state for the three formats in plain fields. SDK callbacks, main-looper
 * posts and UI-thread runnables all read and write these fields, so each show path captures the
 * cached ad in a local before scheduling work on the UI thread.
 */
public class AdmobMgr {
    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static AdmobMgr instance;

    /**
     * Pool key shared by the start, isAdAvailable, pollAd and destroy calls for interstitials.
     */
    private static final String INTERSTITIAL_PRELOAD_KEY = "admob_interstitial_preload";
    /**
     * Pool key shared by the start, isAdAvailable, pollAd and destroy calls for rewarded ads.
     */
    private static final String REWARDED_PRELOAD_KEY = "admob_rewarded_preload";

    /**
     * Preference keys holding the last positive paid revenue per format as floats; onCreate_Init
     * reads them back into the m_Last fields.
     */
    private static final String SP_ADMOB_NGS_REVENUE = "ADMOB_NGS_REVENUE";
    private static final String SP_ADMOB_VIDEO_REVENUE = "ADMOB_VIDEO_REVENUE";

    /**
     * Becomes true only on the main thread after the SDK reports adapter initialization;
     * hasInterstitial, hasVideo and startLoad all depend on it.
     */
    private boolean m_IsInitSuccess = false;

    /**
     * View of the current banner, replaced after each successful load and attached to a parent
     * only by showBanner.
     */
    private View m_BannerAdView;
    private String m_BannerID;
    private String m_InterstitialID;
    private String m_RewardedID;
    private String m_SplashID;
    private String m_NativeID;

    /**
     * Current banner ad; the previous one is destroyed when a new one loads.
     */
    private BannerAd m_BannerAd;
    /**
     * Interstitial taken from the pool or the fallback loader and waiting to be shown; cleared
     * after dismissal or a failed show.
     */
    private InterstitialAd m_InterstitialAd;
    /**
     * Rewarded ad taken from the pool or the fallback loader and waiting to be shown; cleared
     * after dismissal or a failed show.
     */
    private RewardedAd m_RewardedAd;

    private String m_GmaApplicationID;
    private ConsentInformation m_ConsentInformation;
    private RequestConfiguration m_RequestConfiguration;

    /**
     * Revenue of the latest positive interstitial paid event, tried first for eCPM.
     */
    private double m_InterstitialRevenue;
    /**
     * Last positive interstitial revenue, persisted across sessions; used when the current value
     * is 0.
     */
    private double m_LastInterstitialRevenue;
    /**
     * Current rewarded price: set by paid events, seeded from the reward amount when an ad is
     * cached, and zeroed by a click, an earned reward or a fallback load failure.
     */
    private double m_RewardRevenue;
    /**
     * Last positive rewarded revenue, persisted across sessions; used when the current value is 0.
     */
    private double m_LastRewardRevenue;

    /**
     * Failure counts driving the fallback loaders' exponential backoff; reset to 0 whenever an ad
     * of that format is cached.
     */
    private int reward_retryAttempt;
    private int interstitial_retryAttempt;

    /**
     * True once the preloader accepted a start; blocks a second start until onDestroy clears it.
     */
    private boolean m_IsRewardedPreloadStarted;
    private boolean m_IsInterstitialPreloadStarted;
    /**
     * True only from a successful banner load until the next load starts, a load fails or
     * onDestroy runs.
     */
    private boolean m_IsBannerReady;

    private String TEST_DEVICE_HASHED_ID = "YOUR_TEST_DEVICE_HASHED_ID";
    /**
     * Lets onCreate_Init run its body only once.
     */
    private boolean isInit = false;

    /**
     * Fixed per-format prices set by postFixedEvent; a nonzero value makes a paid event of that
     * format also post the Publisher revenue event.
     */
    private double m_FixedBannerPrice = 0;
    private double m_FixedNgsPrice = 0;
    private double m_FixedVideoPrice = 0;

    // 单例 AdmobMgr 实例化
    public static AdmobMgr getInstance() {
        // Lazily creates the one shared instance on first call and returns the same object
        // afterwards.
        if (instance == null) {
            instance = new AdmobMgr();
        }
        return instance;
    }

    /**
     * Overwrites the banner, interstitial, rewarded and splash unit ids with fixed literal ids,
     * leaving m_NativeID unchanged; onCreate_Init overwrites them from configuration on its first
     * run.
     */
    private void OpenDebugAd() {
        m_BannerID = "ca-app-pub-3940256099942544/6300978111";
        m_InterstitialID = "ca-app-pub-3940256099942544/1033173712";
        m_RewardedID = "ca-app-pub-3940256099942544/5224354917";
        m_SplashID = "ca-app-pub-3940256099942544/3419835294";
    }

    // 创建 Banner 广告
    private void createBannerAd(Context context) {
    }

    /**
     * Requests one BannerAd for m_BannerID at the standard banner size. On success it destroys any
     * previous BannerAd, installs event callbacks, and on the UI thread swaps in a fresh invisible
     * view that showBanner later attaches. m_IsBannerReady is false from the start of the request
     * until a load succeeds, so hasBanner reports no banner while a reload is in flight.
     */
    private void bannerLoad() {
        // Without a unit id or a host activity the call returns before touching readiness, so
        // m_IsBannerReady keeps its previous value.
        if (TextUtils.isEmpty(m_BannerID) || PluginMgr.getInstance() == null) {
            return;
        }

        LogUtils.getInstance().Log_ADS_Admob(" Banner Next-Gen 开始加载广告~ ");
        m_IsBannerReady = false;

        BannerAdRequest request =
                new BannerAdRequest.Builder(m_BannerID, AdSize.BANNER).build();

        BannerAd.load(
                request,
                new AdLoadCallback<BannerAd>() {
                    @Override
                    public void onAdLoaded(BannerAd bannerAd) {
                        // The previous ad is destroyed before the field is reassigned; its view,
                        // still held by m_BannerAdView, is detached on the UI thread below.
                        if (m_BannerAd != null) {
                            m_BannerAd.destroy();
                        }

                        m_BannerAd = bannerAd;
                        m_IsBannerReady = true;

                        m_BannerAd.setAdEventCallback(new BannerAdEventCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                LogUtils.getInstance().Log_ADS_Admob(" Banner 广告被点击~ ");
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                LogUtils.getInstance().Log_ADS_Admob(" Banner 记录了广告获得的展示后，系统会调用 onAdImpression() 方法。 ");
                            }

                            @Override
                            public void onAdPaid(AdValue value) {
                                // 数据收集, 计算营收
                                ResponseInfo responseInfo = m_BannerAd == null ? null : m_BannerAd.getResponseInfo();
                                AdSourceResponseInfo sourceInfo = getLoadedAdSourceResponseInfo(responseInfo);
                                postEvnetByRevenuePard(m_BannerID,"banner",value,sourceInfo);
                            }
                        });

                        // View work is posted to the UI thread: the old view is removed from its
                        // parent, then a new view is taken from the current ad. It stays invisible
                        // and unattached until showBanner adds it to the player view.
                        PluginMgr.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 移除 Banner
                                detachBannerView();

                                // 创建新的 Banner View
                                if (m_BannerAd != null && PluginMgr.getInstance() != null) {
                                    m_BannerAdView = m_BannerAd.getView(PluginMgr.getInstance());
                                    m_BannerAdView.setVisibility(View.INVISIBLE);
                                    // showBanner reapplies focus blocking, so every view it shows
                                    // has it.
                                    blockDescendantFocus(m_BannerAdView);
                                }
                            }
                        });

                        LogUtils.getInstance().Log_ADS_Admob(" Banner Next-Gen 广告加载成功~  ");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Failure only clears readiness and logs; no retry is scheduled here,
                        // unlike the full-screen formats, so a new banner comes only from another
                        // bannerLoad call such as one from startLoad.
                        m_IsBannerReady = false;
                        LogUtils.getInstance().Log_ADS_Admob(" Banner Next-Gen onAdFailedToLoad = " + loadAdError);
                    }
                });
    }

    /**
     * Sets FOCUS_BLOCK_DESCENDANTS so no child inside the banner can take focus; a view that is
     * not a ViewGroup is left untouched.
     */
    private void blockDescendantFocus(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            viewGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    // 创建 Video 广告
    private void createRewardAd(Context context) {
    }

    /**
     * Removes the banner view from whatever ViewGroup holds it; a null or unattached view leaves
     * nothing to do. Android refuses to add a view that still has a parent, so showBanner calls
     * this before addView.
     */
    private void detachBannerView() {
        if (m_BannerAdView == null) {
            return;
        }

        ViewParent parent = m_BannerAdView.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup parentViewGroup = (ViewGroup) parent;
            parentViewGroup.removeView(m_BannerAdView);
        }
    }

    /**
     * Entry point for rewarded loading: starts the preload pool, which does nothing once the pool
     * has started, then tries to move a pooled ad into m_RewardedAd. If the pool has nothing yet,
     * the ad is picked up later when onAdPreloaded posts another cache attempt.
     */
    private void rewardVideoLoad() {
        if (TextUtils.isEmpty(m_RewardedID)) {
            return;
        }
        startRewardedPreload();
        cacheRewardedAdFromPreload();
    }

    /**
     * Single-ad load reached only when the rewarded pool could not start. Each failure schedules
     * another run of itself on the main looper, so it keeps retrying with no attempt limit until
     * one load succeeds.
     */
    private void fallbackRewardVideoLoad() {
        if (TextUtils.isEmpty(m_RewardedID)){
            return;
        }

        LogUtils.getInstance().Log_ADS_Admob(" VIDEO Next-Gen 开始普通加载兜底~ ");

        AdRequest adRequest = new AdRequest.Builder(m_RewardedID).build();

        RewardedAd.load(
                adRequest,
                new AdLoadCallback<RewardedAd>() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        m_RewardedAd = ad;
                        reward_retryAttempt = 0;
                        // Seeds the comparison price with the reward item's amount; a later paid
                        // event overwrites it with measured revenue through cacheRevenue.
                        m_RewardRevenue = m_RewardedAd.getRewardItem().getAmount();

                        LogUtils.getInstance().Log_ADS_Admob(
                                " VIDEO Next-Gen 普通加载成功 ===== " + getRewardedAdSourceName(m_RewardedAd));
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        LogUtils.getInstance().Log_ADS_Admob(" VIDEO Next-Gen 普通加载失败 = " + adError.toString());

                        // With the current price cleared, getVideoComparisonPrice falls back to
                        // the last persisted revenue.
                        m_RewardedAd = null;
                        m_RewardRevenue = 0;

                        ++reward_retryAttempt;
                        // Backoff doubles per failure and is capped at 2^6 seconds: attempt 1
                        // waits 2 s, attempt 3 waits 8 s, and attempt 6 or any later one waits 64
                        // s.
                        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, reward_retryAttempt)));

                        // The retry runs on the main looper whatever thread delivered the failure.
                        new Handler(Looper.getMainLooper())
                                .postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                fallbackRewardVideoLoad();
                                            }
                                        },
                                        delayMillis);
                    }
                });
    }

    // 创建 Interstitial 广告
    private void createInterstitialAd() {
    }

    /**
     * Interstitial counterpart of rewardVideoLoad: starts the pool if it has not started, then
     * tries to take a pooled ad into m_InterstitialAd. It also runs after each dismissal or failed
     * show to refill the cache.
     */
    private void interstitialAdLoad() {
        if (TextUtils.isEmpty(m_InterstitialID)) {
            return;
        }
        startInterstitialPreload();
        cacheInterstitialAdFromPreload();
    }

    /**
     * Fallback single load for interstitials when the pool could not start; unlike the rewarded
     * path it sets no price seed, so the interstitial price comes only from paid events.
     */
    private void fallbackInterstitialAdLoad() {
        if (TextUtils.isEmpty(m_InterstitialID)) {
            return;
        }

        LogUtils.getInstance().Log_ADS_Admob(" NGS Next-Gen 开始普通加载兜底~ ");

        AdRequest adRequest = new AdRequest.Builder(m_InterstitialID).build();
        InterstitialAd.load(
                adRequest,
                new AdLoadCallback<InterstitialAd>() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        m_InterstitialAd = interstitialAd;
                        interstitial_retryAttempt = 0;

                        LogUtils.getInstance().Log_ADS_Admob(
                                " NGS Next-Gen 普通加载成功 ====== " + getInterstitialAdSourceName(m_InterstitialAd));
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        LogUtils.getInstance().Log_ADS_Admob(" NGS Next-Gen 普通加载失败 = " + adError.toString());

                        // Only the cached ad is dropped on failure; m_InterstitialRevenue is left
                        // alone, so the last paid price still serves for eCPM.
                        m_InterstitialAd = null;

                        ++interstitial_retryAttempt;
                        // Same backoff as the rewarded path: 2, 4, 8, 16 and 32 seconds, then 64
                        // seconds for every later failure.
                        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, interstitial_retryAttempt)));

                        new Handler(Looper.getMainLooper())
                                .postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                fallbackInterstitialAdLoad();
                                            }
                                        },
                                        delayMillis);
                    }
                });
    }

    /**
     * Starts the rewarded preload pool under REWARDED_PRELOAD_KEY, at most once while
     * m_IsRewardedPreloadStarted is true. The flag takes the preloader's start result, so a
     * refused start leaves it false and hands over to fallbackRewardVideoLoad; onDestroy clears it
     * so a later load can start the pool again.
     */
    private void startRewardedPreload() {
        if (m_IsRewardedPreloadStarted || TextUtils.isEmpty(m_RewardedID)) {
            return;
        }

        LogUtils.getInstance().Log_ADS_Admob(" VIDEO Next-Gen 开始启动预加载~ ");

        AdRequest adRequest = new AdRequest.Builder(m_RewardedID).build();

        // A successful preload schedules a cache attempt; failed preloads and an exhausted pool
        // are only logged.
        PreloadCallback callback = new PreloadCallback() {
            @Override
            public void onAdPreloaded(String preloadId, ResponseInfo responseInfo) {
                LogUtils.getInstance().Log_ADS_Admob(
                        " VIDEO Next-Gen 预加载成功 preloadId = " + preloadId + " source = " + getLoadedAdSourceName(responseInfo));

                // cacheRewardedAdFromPreload reads and writes m_RewardedAd, which the show and
                // dismiss paths also change, so the attempt is posted to the main thread instead
                // of running on the callback's thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        cacheRewardedAdFromPreload();
                    }
                });
            }

            @Override
            public void onAdFailedToPreload(String preloadId, LoadAdError error) {
                LogUtils.getInstance().Log_ADS_Admob(" VIDEO Next-Gen 预加载失败 preloadId = " + preloadId + " error = " + error);
            }

            @Override
            public void onAdsExhausted(String preloadId) {
                LogUtils.getInstance().Log_ADS_Admob(" VIDEO Next-Gen 预加载池已耗尽(最后一个可用广告已被取走) preloadId = " + preloadId);
            }
        };

        // Pool configuration for this request with a buffer size of 3.
        PreloadConfiguration preloadConfiguration = new PreloadConfiguration(adRequest, 3);

        m_IsRewardedPreloadStarted = RewardedAdPreloader.start(
                REWARDED_PRELOAD_KEY,
                preloadConfiguration,
                callback
        );

        LogUtils.getInstance().Log_ADS_Admob(" VIDEO Next-Gen 启动预加载是否成功 = " + m_IsRewardedPreloadStarted);

        // A refused start switches to the one-at-a-time loader with its own retry loop.
        if (!m_IsRewardedPreloadStarted) {
            fallbackRewardVideoLoad();
        }
    }

    /**
     * Interstitial twin of startRewardedPreload under INTERSTITIAL_PRELOAD_KEY, with the same
     * start-once flag, buffer of three and fallback on a refused start.
     */
    private void startInterstitialPreload() {
        if (m_IsInterstitialPreloadStarted || TextUtils.isEmpty(m_InterstitialID)) {
            return;
        }

        LogUtils.getInstance().Log_ADS_Admob(" NGS Next-Gen 开始启动预加载~ ");

        AdRequest adRequest = new AdRequest.Builder(m_InterstitialID).build();

        PreloadCallback callback = new PreloadCallback() {
            @Override
            public void onAdPreloaded(String preloadId, ResponseInfo responseInfo) {
                LogUtils.getInstance().Log_ADS_Admob(
                        " NGS Next-Gen 预加载成功 preloadId = " + preloadId + " source = " + getLoadedAdSourceName(responseInfo));

                // Posted to the main thread for the same reason as the rewarded path: the cache
                // attempt changes m_InterstitialAd.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        cacheInterstitialAdFromPreload();
                    }
                });
            }

            @Override
            public void onAdFailedToPreload(String preloadId, LoadAdError error) {
                LogUtils.getInstance().Log_ADS_Admob(" NGS Next-Gen 预加载失败 preloadId = " + preloadId + " error = " + error);
            }

            @Override
            public void onAdsExhausted(String preloadId) {
                LogUtils.getInstance().Log_ADS_Admob(" NGS Next-Gen 预加载池已耗尽(最后一个可用广告已被取走) preloadId = " + preloadId);
            }
        };

        PreloadConfiguration preloadConfiguration = new PreloadConfiguration(adRequest, 3);

        m_IsInterstitialPreloadStarted = InterstitialAdPreloader.start(
                INTERSTITIAL_PRELOAD_KEY,
                preloadConfiguration,
                callback
        );

        LogUtils.getInstance().Log_ADS_Admob(" NGS Next-Gen 启动预加载是否成功 = " + m_IsInterstitialPreloadStarted);

        if (!m_IsInterstitialPreloadStarted) {
            fallbackInterstitialAdLoad();
        }
    }

    // 缓存广告数据
    private void cacheRewardedAdFromPreload() {
        // 已有缓存广告时避免重复取池
        if (m_RewardedAd != null || !m_IsRewardedPreloadStarted) {
            // Nothing is polled while an ad is already cached, so at most one rewarded ad is held
            // outside the pool, and nothing is polled before the pool has started.
            return;
        }

        // 从预加载池取出广告
        if (RewardedAdPreloader.isAdAvailable(REWARDED_PRELOAD_KEY)) {
            RewardedAd ad = RewardedAdPreloader.pollAd(REWARDED_PRELOAD_KEY);
            if (ad != null) {
                m_RewardedAd = ad;
                // A pooled ad resets the fallback backoff counter and seeds the price from the
                // reward amount, the same way a fallback load does.
                reward_retryAttempt = 0;
                m_RewardRevenue = m_RewardedAd.getRewardItem().getAmount();
                LogUtils.getInstance().Log_ADS_Admob(
                        " VIDEO Next-Gen 从预加载池取出广告 ===== " + getRewardedAdSourceName(m_RewardedAd));
            }
        }
    }

    // 缓存广告数据
    private void cacheInterstitialAdFromPreload() {
        // 已有缓存广告时避免重复取池
        if (m_InterstitialAd != null || !m_IsInterstitialPreloadStarted) {
            // Same guard as the rewarded cache: one held ad at most, and only a started pool is
            // polled.
            return;
        }

        // 从预加载池取出广告
        if (InterstitialAdPreloader.isAdAvailable(INTERSTITIAL_PRELOAD_KEY)) {
            InterstitialAd ad = InterstitialAdPreloader.pollAd(INTERSTITIAL_PRELOAD_KEY);
            if (ad != null) {
                m_InterstitialAd = ad;
                // A pooled interstitial resets the backoff counter; the interstitial price is left
                // unchanged.
                interstitial_retryAttempt = 0;
                LogUtils.getInstance().Log_ADS_Admob(
                        " NGS Next-Gen 从预加载池取出广告 ===== " + getInterstitialAdSourceName(m_InterstitialAd));
            }
        }
    }

    // 判断是否有插屏广告
    public boolean hasInterstitial() {
        // Reports no ad until SDK initialization has completed, whatever the fields hold.
        if (!m_IsInitSuccess) {
            return false;
        }

        // An ad still waiting in the pool counts as available, because showInterstitial polls the
        // pool before deciding.
        boolean result = m_InterstitialAd != null ||
                InterstitialAdPreloader.isAdAvailable(INTERSTITIAL_PRELOAD_KEY);
        LogUtils.getInstance().Log_ADS_Admob(" NGS 判断是否有插屏 = " + result);
        return result;
    }

    // 判断是否有视频广告
    public boolean hasVideo() {
        if (!m_IsInitSuccess) {
            return false;
        }

        // As with interstitials, a pooled rewarded ad counts because showVideo polls the pool
        // first.
        boolean result = m_RewardedAd != null ||
                RewardedAdPreloader.isAdAvailable(REWARDED_PRELOAD_KEY);
        LogUtils.getInstance().Log_ADS_Admob(" VIDEO 判断是否有激励视频 = " + result);
        return result;
    }

    // 判断是否有 Banner 广告
    public boolean hasBanner() {
        // Needs both a created view and a successful latest load; a failed reload clears readiness
        // while the old view object remains.
        return m_BannerAdView != null && m_IsBannerReady;
    }

    /**
     * Interstitial eCPM is the comparison price while an ad is ready and 0 otherwise. Example:
     * with no ad it returns 0; with an ad ready, a current price of 0 and a last price of 0.8, it
     * returns 0.8.
     */
    public double getNgsEcpm() {
        if (hasInterstitial()) {
            return getInterstitialComparisonPrice();
        }
        return 0;
    }

    /**
     * Rewarded eCPM follows the same rule: 0 without a ready ad, otherwise the current price or,
     * when that is 0, the last persisted one.
     */
    public double getVideoEcpm() {
        if (hasVideo()) {
            return getVideoComparisonPrice();
        }
        return 0;
    }

    // 添加埋点
    private void trackEvents(String event,String adType,String ad_platform){
        // Sends one tracking event to EASProMgr with ad_type and ad_platform; ad_platform carries
        // the loaded source name, which can be empty.
        Map<String,Object> map = new HashMap<>();
        map.put("ad_type",adType);
        map.put("ad_platform",ad_platform);
        EASProMgr.getInstance().trackEvents(event,map);
    }

    // 展示插屏广告
    public void showInterstitial(FineAdsMgr.OnAdMgsListener onAdMgsListener) {
        // Pulls a pooled ad into the cache first, so an ad that hasInterstitial counted as
        // available is found here.
        cacheInterstitialAdFromPreload();
        // Captured in a local so the callbacks and the UI runnable act on this ad even after
        // m_InterstitialAd is cleared or replaced.
        InterstitialAd interstitialAd = m_InterstitialAd;
        if (interstitialAd == null) {
            LogUtils.getInstance().Log_ADS_Admob(" NGS 插页式广告还没有准备好 ");
            if (onAdMgsListener != null){
                onAdMgsListener.OnComplete("cancel");
            }
            return;
        }

        // Callbacks are attached before the show runnable is scheduled, so they are in place when
        // the ad is shown.
        interstitialAd.setAdEventCallback(new InterstitialAdEventCallback() {
            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
                LogUtils.getInstance().Log_ADS_Admob(" NGS 广告被点击~ ");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                LogUtils.getInstance().Log_ADS_Admob(" NGS 取消全屏内容~ ");
                String sourceName = getInterstitialAdSourceName(interstitialAd);
                // Clearing the field before reloading lets interstitialAdLoad poll the next pooled
                // ad. The listener gets no call on dismissal, since it already received show and
                // success when the ad appeared.
                m_InterstitialAd = null;
                interstitialAd.destroy();
                interstitialAdLoad();
                trackEvents("ad_close","ngs",sourceName);
                // EventSystem code 1313 carries an ampersand-joined payload, for example
                // ad_close&ngs& followed by the source name.
                EventSystem.getInstance().onReceiveEvent(1313, "ad_close&" + "ngs" + "&" + sourceName);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(FullScreenContentError fullScreenContentError) {
                LogUtils.getInstance().Log_ADS_Admob(" NGS 未能全屏显示内容~ " + fullScreenContentError);
                // A failed show clears, destroys and reloads like a dismissal, but the listener
                // receives cancel.
                m_InterstitialAd = null;
                interstitialAd.destroy();
                interstitialAdLoad();
                if (onAdMgsListener != null){
                    onAdMgsListener.OnComplete("cancel");
                }
            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
                LogUtils.getInstance().Log_ADS_Admob(" NGS 广告印象被记录~ ");
            }

            @Override
            public void onAdPaid(AdValue adValue) {
                // Uses the captured ad's response info, so revenue is credited to the source that
                // served this impression.
                ResponseInfo responseInfo = interstitialAd.getResponseInfo();
                AdSourceResponseInfo sourceInfo = getLoadedAdSourceResponseInfo(responseInfo);
                postEvnetByRevenuePard(m_InterstitialID,"ngs",adValue,sourceInfo);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                LogUtils.getInstance().Log_ADS_Admob(" NGS 广告显示~ ");
                // The interstitial reports show and then success as soon as it appears; no later
                // completion call reaches the listener.
                if (onAdMgsListener != null){
                    onAdMgsListener.OnComplete("show");
                    onAdMgsListener.OnComplete("success");
                }
                String sourceName = getInterstitialAdSourceName(interstitialAd);
                trackEvents("ad_show","ngs",sourceName);
                EventSystem.getInstance().onReceiveEvent(1313, "ad_show&" + "ngs"+ "&" + sourceName);
            }
        });

        // Showing happens on the UI thread, and by then the field may have been cleared or
        // replaced, so the ad is shown only if it is still the cached one and the host activity
        // exists; otherwise the caller gets cancel.
        PluginMgr.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_InterstitialAd == interstitialAd && PluginMgr.getInstance() != null) {
                    interstitialAd.show(PluginMgr.getInstance());
                }else {
                    if (onAdMgsListener != null){
                        onAdMgsListener.OnComplete("cancel");
                    }
                }
            }
        });
    }

    // 播放视频
    public void showVideo(FineAdsMgr.OnAdMgsListener onAdMgsListener) {
        // Pulls a pooled ad into the cache first, so an ad that hasVideo counted as available is
        // found here.
        cacheRewardedAdFromPreload();
        // Captured in a local so the callbacks and the UI runnable keep working on this ad after
        // m_RewardedAd changes.
        RewardedAd rewardedAd = m_RewardedAd;
        // Set by the reward, so that a video closed before it ends the show with cancel.
        final boolean[] rewarded = {false};
        if (rewardedAd != null){
            rewardedAd.setAdEventCallback(new RewardedAdEventCallback() {
                @Override
                public void onAdClicked() {
                    // A click zeroes the current video price, so comparisons fall back to the last
                    // persisted revenue until the next paid event.
                    m_RewardRevenue = 0;
                    LogUtils.getInstance().Log_ADS_Admob(" VIDEO 广告被点击~ ");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    LogUtils.getInstance().Log_ADS_Admob(" VIDEO 广告取消全屏内容~ ");
                    String sourceName = getRewardedAdSourceName(rewardedAd);
                    // An earned reward already sent show and success; a video closed without a
                    // reward sends cancel.
                    if (!rewarded[0] && onAdMgsListener != null) {
                        onAdMgsListener.OnComplete("cancel");
                    }
                    m_RewardedAd = null;
                    rewardedAd.destroy();
                    // With the field cleared, rewardVideoLoad can poll the next pooled ad.
                    rewardVideoLoad();
                    trackEvents("ad_close","video",sourceName);
                    EventSystem.getInstance().onReceiveEvent(1313, "ad_close&" + "video" + "&" + sourceName);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(FullScreenContentError fullScreenContentError) {
                    LogUtils.getInstance().Log_ADS_Admob(" VIDEO 广告未能全屏显示内容~ " + fullScreenContentError);
                    m_RewardedAd = null;
                    rewardedAd.destroy();
                    // A failed show clears, destroys and reloads like a dismissal, and the
                    // listener receives cancel.
                    rewardVideoLoad();
                    if (onAdMgsListener != null){
                        onAdMgsListener.OnComplete("cancel");
                    }
                }

                @Override
                public void onAdImpression() {
                    LogUtils.getInstance().Log_ADS_Admob(" VIDEO 广告印象被记录~ ");
                }

                @Override
                public void onAdPaid(AdValue adValue) {
                    ResponseInfo responseInfo = rewardedAd.getResponseInfo();
                    AdSourceResponseInfo sourceInfo = getLoadedAdSourceResponseInfo(responseInfo);
                    postEvnetByRevenuePard(m_RewardedID,"video",adValue,sourceInfo);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    LogUtils.getInstance().Log_ADS_Admob(" VIDEO 广告显示~ ");
                    String sourceName = getRewardedAdSourceName(rewardedAd);
                    trackEvents("ad_show","video", sourceName);
                    EventSystem.getInstance().onReceiveEvent(1313, "ad_show&" + "video"+ "&" + sourceName);
                }
            });

            PluginMgr.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.getInstance().Log_ADS_Admob(" VIDEO 开始播放~ ");
                    // Skips the show if the ad was consumed or replaced between scheduling and
                    // running on the UI thread, and reports cancel instead.
                    if (m_RewardedAd == rewardedAd) {
                        rewardedAd.show(PluginMgr.getInstance(), new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                // Earning the reward zeroes the current price, as a click does.
                                m_RewardRevenue = 0;
                                rewarded[0] = true;
                                int rewardAmount = rewardItem.getAmount();
                                String rewardType = rewardItem.getType();
                                String sourceName = getRewardedAdSourceName(rewardedAd);
                                LogUtils.getInstance().Log_ADS_Admob(" VIDEO 用户获得了奖励~ Amount = " + rewardAmount + " type = " + rewardType);
                                // For rewarded ads, show and success reach the listener only from
                                // this reward callback.
                                if (onAdMgsListener != null) {
                                    onAdMgsListener.OnComplete("show");
                                    onAdMgsListener.OnComplete("success");
                                }
                                trackEvents("ad_reward","video",sourceName);
                                EventSystem.getInstance().onReceiveEvent(1313, "ad_reward&" + "video" + "&" + sourceName);
                            }
                        });
                    }else{
                        if (onAdMgsListener != null) {
                            onAdMgsListener.OnComplete("cancel");
                        }
                    }
                }
            });
        }else{
            // With no cached or pooled ad the caller gets cancel at once.
            LogUtils.getInstance().Log_ADS_Admob(" VIDEO 奖励广告还没有准备好~ ");
            if (onAdMgsListener != null) {
                onAdMgsListener.OnComplete("cancel");
            }
            return;
        }
    }

    /**
     * Prefers the revenue of the latest paid interstitial and falls back to the value persisted
     * from an earlier one; 0 means neither is known. Example: current 0 and last 0.42 give 0.42,
     * while current 0.3 gives 0.3 whatever the last value.
     */
    private double getInterstitialComparisonPrice() {
        double result = m_InterstitialRevenue;
        if (result <= 0) {
            result = m_LastInterstitialRevenue;
        }
        if (result <= 0) {
            LogUtils.getInstance().Log_ADS_Admob(
                    " NGS 比价取值为0 paid = " + m_InterstitialRevenue + " lastPaid = " + m_LastInterstitialRevenue);
        }
        return result;
    }

    /**
     * Same fallback for rewarded ads, where the current value may instead hold a reward-amount
     * seed or have been zeroed by a click or reward.
     */
    private double getVideoComparisonPrice() {
        double result = m_RewardRevenue;
        if (result <= 0) {
            result = m_LastRewardRevenue;
        }
        if (result <= 0) {
            LogUtils.getInstance().Log_ADS_Admob(
                    " VIDEO 比价取值为0 paid = " + m_RewardRevenue + " lastPaid = " + m_LastRewardRevenue);
        }
        return result;
    }

    // 展示 Banner
    public void showBanner(boolean bottom) {
        LogUtils.getInstance().Log_ADS_Admob(" Banner 客户端调用Banner isBottom = " + bottom);

        // Before the first successful banner load there is no view to place, so the call returns.
        if (m_BannerAdView == null) {
            return;
        }

        PluginMgr.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Height is taken from the standard banner size in dp and converted to pixels for
                // this display.
                AdSize bannerSize = AdSize.BANNER;
                int adHeightDp = bannerSize.getHeight();
                int adHeightPx = dpToPx(PluginMgr.getInstance(), adHeightDp);

                // Caps the banner at 130 px: a 50 dp height at density 3.0 gives 150 px, clamped
                // to 130, while density 2.0 gives 100 px, kept as is.
                if (adHeightPx > 130) {
                    adHeightPx = 130;
                }

                // Full width and the computed height; the vertical position comes only from
                // topMargin.
                RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        adHeightPx);

                if (bottom) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    PluginMgr.getInstance()
                            .getWindowManager()
                            .getDefaultDisplay()
                            .getRealMetrics(metrics);
                    // Bottom placement is the real screen height minus the navigation bar, the
                    // banner height and 2 px. Example: 2400 − 126 − 130 − 2 gives a top margin of
                    // 2142.
                    bannerParams.topMargin = metrics.heightPixels - Utility.getNavigationBarRealHeight(PluginMgr.getInstance()) - adHeightPx - 2;
                } else {
                    bannerParams.topMargin = 0;
                }

                m_BannerAdView.setLayoutParams(bannerParams);
                m_BannerAdView.setVisibility(View.VISIBLE);
                blockDescendantFocus(m_BannerAdView);

                // Detaching first lets the view be added again, and each call re-adds it as the
                // last child of the player view.
                detachBannerView();
                PluginMgr.getInstance().getUnityPlayer().addView(m_BannerAdView);
            }
        });
    }

    // 隐藏 Banner
    public void hideBanner() {
        LogUtils.getInstance().Log_ADS_Admob(" Banner 客户端隐藏Banner ");

        if (m_BannerAdView == null) {
            return;
        }

        // Hiding only makes the view invisible; it stays attached and the BannerAd is kept, so
        // showBanner can show it again without a reload.
        PluginMgr.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_BannerAdView != null) {
                    m_BannerAdView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    // 调用Admob Ad Inspector
    public void showMediationDebugger() {
        LogUtils.getInstance().Log_ADS_Admob(" 调用Admob Ad Inspector ");
        if (PluginMgr.getInstance() == null) {
            return;
        }

        // Opens the SDK's ad inspector; a null error on close means it closed normally, otherwise
        // the code and message are logged.
        MobileAds.openAdInspector(
                new OnAdInspectorClosedListener() {
                    @Override
                    public void onAdInspectorClosed(AdInspectorError inspectorError) {
                        if (inspectorError == null) {
                            LogUtils.getInstance().Log_ADS_Admob(" Admob 广告检查器成功 ");
                        } else {
                            LogUtils.getInstance().Log_ADS_Admob(" Admob 广告检查器报错 = " + inspectorError);
                            LogUtils.getInstance().Log_ADS_Admob(" Admob 广告检查器报错 code = " + inspectorError.getCode() + " error = " + inspectorError.getMessage());
                        }
                    }
                });
    }

    // 价值回传
    public void postEvnetByRevenuePard(String adUnitID, String adType, AdValue adValue, AdSourceResponseInfo info) {
        // Turns one paid event into revenue and fans it out. It caches the price for comparisons,
        // reports to AdjustMgr, adds the Mopub and Publisher variants when their conditions hold,
        // reports to FirebaseMgr once enough revenue has built up, and sends EventSystem events.
        long valueMicros = adValue.getValueMicros();
        String currencyCode = adValue.getCurrencyCode();

        // Source fields become empty strings when no loaded-source info is available, such as when
        // the response info is null.
        String adSource = info == null ? "" : info.getName();
        String adFormat = info == null ? "" : info.getId();

        // The placement passed downstream is the source instance name.
        String adRevenuePlacement = info == null ? "" : info.getInstanceName();

        // Micros to currency units: 12345 micros becomes 0.012345.
        double revenue = valueMicros / 1000000.0;
        // Updates the comparison price for ngs and video; banner revenue and amounts of 0 or less
        // are not cached.
        cacheRevenue(adType, revenue);

        // A persisted flag decides whether the extra Mopub revenue event goes to AdjustMgr.
        boolean isMopub = SPUtils.getInstance().getAdjustMopubStatus();
        LogUtils.getInstance().Log_ADS_Admob(
                " 价值回传 adType = " + adType
                        + " revenue = " + revenue
                        + " adSource = " + adSource
                        + " adFormat = " + adFormat
                        + " adUnitId = " + adUnitID
                        + " adRevenuePlacement = " + adRevenuePlacement
                        + " isMopub = " + isMopub
        );

        // Picks the fixed price set by postFixedEvent for this format; any other adType keeps 0,
        // which suppresses the Publisher event.
        double fixedPrice = 0;
        // 按广告类型取固定价格
        if ("banner".equals(adType)) {
            fixedPrice = m_FixedBannerPrice;
        } else if ("ngs".equals(adType)) {
            fixedPrice = m_FixedNgsPrice;
        } else if ("video".equals(adType)) {
            fixedPrice = m_FixedVideoPrice;
        }

        LogUtils.getInstance().Log_ADS_Admob(
                " 广告价值回传（Adj+Fib） 是否满足条件Mopub = " + isMopub
                        + " 固定价格Publisher = " + fixedPrice);

        LogUtils.getInstance().Log_ADS_Admob(
                " 广告价值回传（Adj+Fib） adType = " + adType
                        + " revenue = " + revenue
                        + " adSource = " + adSource
                        + " adFormat = " + adFormat
                        + " adUnitId = " + adUnitID
                        + " adRevenuePlacement = " + adRevenuePlacement
        );

        // The revenue goes to AdjustMgr in the currency the ad reported, together with the source,
        // unit id and placement.
        AdjustMgr.getInstance().postEvnetByRevenuePard_Admob(
                revenue,
                currencyCode,
                adSource,
                adUnitID,
                adRevenuePlacement
        );

        if (isMopub) {
            AdjustMgr.getInstance().postEvnetByRevenuePard_Mopub(
                    revenue,
                    adSource,
                    adUnitID,
                    adRevenuePlacement
            );
        }

        // The Publisher event carries the fixed price, not the measured revenue, and is posted
        // only when a nonzero fixed price is set.
        if (fixedPrice != 0) {
            AdjustMgr.getInstance().postEvnetByRevenuePard_Publisher(
                    fixedPrice,
                    adSource,
                    adUnitID,
                    adRevenuePlacement
            );
        }

        // Firebase 价值回传
        double firebaseRevenue = SPUtils.getInstance().getFloat("firebase_revenue", 0);
        // Running revenue total kept in preferences as a float across calls and sessions.
        firebaseRevenue += revenue;

        // Posts the running total to FirebaseMgr once it exceeds 0.01, then resets the total.
        // Example: stored 0.006 plus 0.005 gives 0.011, so 0.011 is posted and the total reset to
        // 0; stored 0.002 plus 0.003 gives 0.005, which is stored for next time.
        if (firebaseRevenue > 0.01f) {
            LogUtils.getInstance().Log_ADS_Admob(" Firebase价值回传 adType = " + adType + " revenue = " + firebaseRevenue);
            FirebaseMgr.getInstance().postEvnetByRevenuePard(
                    "admob",
                    adSource,
                    adType,
                    adUnitID,
                    firebaseRevenue,
                    currencyCode
            );
            SPUtils.getInstance().putFloat("firebase_revenue", 0f);
        } else {
            SPUtils.getInstance().putFloat("firebase_revenue", (float) firebaseRevenue);
        }

        // Code 289 is sent only for positive revenue, with payload AD, the revenue and its currency
        // joined by ampersands.
        if (revenue > 0) {
            EventSystem.getInstance().onReceiveEvent(289, "AD&" + revenue + "&" + currencyCode);
        }

        // Code 280 is sent on every paid event, zero revenue included, with payload adType,
        // revenue and default joined by ampersands.
        EventSystem.getInstance().onReceiveEvent(280, adType + "&" + revenue + "&default");
    }

    // 更新固定广告价格
    public void postFixedEvent(String s) {
        // Parses a JSON object of fixed per-format prices; a missing key sets that price to 0, so
        // an input holding only ngs 0.5 resets banner and video to 0. A parse error is logged:
        // prices assigned before the failing key keep their new values, and the rest keep their
        // old ones.
        try {
            JSONObject jsonObject = new JSONObject(s);

            m_FixedBannerPrice = jsonObject.has("banner")
                    ? jsonObject.getDouble("banner")
                    : 0;

            m_FixedNgsPrice = jsonObject.has("ngs")
                    ? jsonObject.getDouble("ngs")
                    : 0;

            m_FixedVideoPrice = jsonObject.has("video")
                    ? jsonObject.getDouble("video")
                    : 0;

            LogUtils.getInstance().Log_ADS_Admob(
                    " 设置固定价格Publisher - banner = " + m_FixedBannerPrice
                            + " ngs = " + m_FixedNgsPrice
                            + " video = " + m_FixedVideoPrice);
        } catch (Exception e) {
            LogUtils.getInstance().Log_ADS_Admob(" 设置固定价格Publisher 失败 " + s + " : " + e);
        }
    }

    // 缓存营收数据
    private void cacheRevenue(String adType, double revenue) {
        // Only positive ngs and video revenue is kept; banner paid events never change comparison
        // prices.
        if (revenue <= 0 || "banner".equals(adType)) {
            return;
        }

        // Sets both the current and the last price, and persists the last one as a float so
        // onCreate_Init can restore it in a later session.
        if ("ngs".equals(adType)) {
            m_InterstitialRevenue = revenue;
            m_LastInterstitialRevenue = revenue;
            SPUtils.getInstance().putFloat(SP_ADMOB_NGS_REVENUE, (float) revenue);
        } else if ("video".equals(adType)) {
            m_RewardRevenue = revenue;
            m_LastRewardRevenue = revenue;
            SPUtils.getInstance().putFloat(SP_ADMOB_VIDEO_REVENUE, (float) revenue);
        }
    }

    // 获取当前 Banner 高度
    public int getBannerHeight() {
        // Returns the laid-out height of the view, which is 0 until the view has been measured and
        // laid out.
        if (PluginMgr.getInstance() == null || m_BannerAdView == null) {
            return 0;
        }
        return m_BannerAdView.getHeight();
    }

    /**
     * Loaded source name of an interstitial, or an empty string when the ad, its response info or
     * its source info is missing.
     */
    private String getInterstitialAdSourceName(InterstitialAd interstitialAd) {
        if (interstitialAd != null) {
            AdSourceResponseInfo sourceInfo = getLoadedAdSourceResponseInfo(interstitialAd.getResponseInfo());
            if (sourceInfo != null) {
                return sourceInfo.getName();
            }
        }
        return "";
    }

    /**
     * Loaded source name of a rewarded ad, with the same empty-string fallbacks as the
     * interstitial version.
     */
    private String getRewardedAdSourceName(RewardedAd rewardedAd) {
        if (rewardedAd != null) {
            AdSourceResponseInfo sourceInfo = getLoadedAdSourceResponseInfo(rewardedAd.getResponseInfo());
            if (sourceInfo != null) {
                return sourceInfo.getName();
            }
        }
        return "";
    }

    /**
     * Same lookup starting from a bare response info, as the preload callbacks receive it.
     */
    private String getLoadedAdSourceName(ResponseInfo responseInfo) {
        AdSourceResponseInfo sourceInfo = getLoadedAdSourceResponseInfo(responseInfo);
        return sourceInfo == null ? "" : sourceInfo.getName();
    }

    /**
     * Null-tolerant access to the loaded ad source; callers turn a null result into an empty
     * source name.
     */
    private AdSourceResponseInfo getLoadedAdSourceResponseInfo(ResponseInfo responseInfo) {
        if (responseInfo == null) {
            return null;
        }
        return responseInfo.getLoadedAdSourceResponseInfo();
    }

    // dp 转换成像素
    public int dpToPx(Context context, int dp) {
        // Scales dp by the display density and truncates: 50 dp at density 2.625 gives 131.25,
        // returned as 131 px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics());
    }

    // 判断是否需要隐私选项
    public boolean isPrivacyOptionsRequired() {
        // Depends on m_ConsentInformation, which onCreate assigns, so it needs onCreate to have
        // run first.
        return m_ConsentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Starts the consent flow and schedules an 8-second init signal. Init can be requested from
     * several places: the update success, the update failure, the immediate check below and the
     * form's dismissal. The isInit flag in onCreate_Init turns every request after the first into
     * a no-op.
     */
    public void onCreate(Context context) {
        ConsentRequestParameters consentRequestParameters;
        // Debug builds force the EEA debug geography for consent and attach test device ids to a
        // request configuration; release builds use default consent parameters and no request
        // configuration.
        boolean debug = Utility.isDebug(PluginMgr.getInstance());
        if (debug) {
            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(PluginMgr.getInstance())
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .build();
            consentRequestParameters = new ConsentRequestParameters
                    .Builder()
                    .setConsentDebugSettings(debugSettings)
                    .build();

            List<String> list = Arrays.asList(TEST_DEVICE_HASHED_ID);
            m_RequestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(list).build();
        } else {
            consentRequestParameters = new ConsentRequestParameters.Builder().build();
            m_RequestConfiguration = null;
        }

        // Consent information is fetched through the host activity from PluginMgr, not the passed
        // context.
        m_ConsentInformation = UserMessagingPlatform.getConsentInformation(PluginMgr.getInstance());
        m_ConsentInformation.requestConsentInfoUpdate(
                PluginMgr.getInstance(),
                consentRequestParameters,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        LogUtils.getInstance().Log_ADS_Admob(" Admob UMP 更新用户信息成功！！！ ");
                        // 加载并显示隐私弹窗
                        loadAndShowConsentFormIfRequired();
                        // The form is started first, but init runs at once if ads may already be
                        // requested; otherwise it waits for the form's dismissal callback.
                        if (m_ConsentInformation.canRequestAds()) {
                            onCreate_Init(context);
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        LogUtils.getInstance().Log_ADS_Admob(
                                " Admob UMP 更新用户信息错误 code = " + formError.getErrorCode()
                                        + " canRequestAds = " + m_ConsentInformation.canRequestAds()
                                        + " msg = " + formError.getMessage());
                        // Error code 3 gets an extra log line about the message configuration.
                        if (formError.getErrorCode() == 3) {
                            LogUtils.getInstance().Log_ADS_Admob(
                                    " 该 AdMob App ID 在后台的 Privacy & messaging（隐私和消息） 中没有配置并发布任何 UMP 表单， EEA、英国、瑞士等受监管地区会影响合规");
                        }
                        // Init goes ahead after a failed update, so ads still load when consent
                        // information cannot be fetched.
                        onCreate_Init(context);
                    }
                });

        // Consent stored from an earlier session can allow requests before the update returns, so
        // init is tried right away.
        if (m_ConsentInformation.canRequestAds()) {
            onCreate_Init(context);
        }

        // After 8 seconds, code 288 with true is sent if init has not completed. That is the same
        // signal the success path sends, so it arrives within 8 seconds either way and can arrive
        // twice.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (!m_IsInitSuccess) {
                    EventSystem.getInstance().onReceiveEvent(288, "true");
                }
            }
        }, 8000);
    }

    // Admob 初始化
    public void onCreate_Init(Context context) {
        // isInit is set before any check that can return, so even a missing application id stops
        // every later attempt.
        if (isInit) {
            return;
        }
        isInit = true;

        // Unit ids come from configuration and are trimmed; an empty id turns off that format's
        // loads through the isEmpty guards.
        m_BannerID = Utility.getInfoString("STRING_ADMOB_BANNER").trim();
        m_InterstitialID = Utility.getInfoString("STRING_ADMOB_INTERSTITIAL").trim();
        m_RewardedID = Utility.getInfoString("STRING_ADMOB_REWARD").trim();
        m_NativeID = Utility.getInfoString("STRING_ADMOB_NATIVE").trim();
        m_SplashID = Utility.getInfoString("STRING_ADMOB_SPLASH").trim();
        m_GmaApplicationID = Utility.getInfoString("STRING_GADApplicationIdentifier").trim();

        // Restores the last persisted paid prices so eCPM has a value before any new paid event.
        m_LastInterstitialRevenue = SPUtils.getInstance().getFloat(SP_ADMOB_NGS_REVENUE, 0f);
        m_LastRewardRevenue = SPUtils.getInstance().getFloat(SP_ADMOB_VIDEO_REVENUE, 0f);

        LogUtils.getInstance().Log_ADS_Admob(
                " Google Mobile Ads Next-Gen SDK Version = "
                        + MobileAds.getVersion());

        // Without an application id the SDK is never initialized, m_IsInitSuccess stays false, and
        // only the 8-second timer signal fires.
        if (TextUtils.isEmpty(m_GmaApplicationID)) {
            LogUtils.getInstance().Log_ADS_Admob(" Admob Next-Gen 初始化失败：STRING_GADApplicationIdentifier 为空 ");
            return;
        }

        InitializationConfig.Builder configBuilder =
                new InitializationConfig.Builder(m_GmaApplicationID);

        // Only debug runs carry a request configuration with test device ids.
        if (m_RequestConfiguration != null) {
            configBuilder.setRequestConfiguration(m_RequestConfiguration);
        }

        InitializationConfig initializationConfig = configBuilder.build();
        Context applicationContext = context.getApplicationContext();

        // The SDK is initialized on a new worker thread; its completion callback posts back to the
        // main looper, where state is set and loads begin.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Initialize the Google Mobile Ads SDK on a background thread.
                        MobileAds.initialize(
                                applicationContext,
                                initializationConfig,
                                new OnAdapterInitializationCompleteListener() {
                                    @Override
                                    public void onAdapterInitializationComplete(InitializationStatus initializationStatus) {
                                        new Handler(Looper.getMainLooper())
                                                .post(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Set before the loads start, so the availability
                                                                // checks and startLoad treat the SDK as ready from
                                                                // here on.
                                                                m_IsInitSuccess = true;
                                                                LogUtils.getInstance().Log_ADS_Admob(" Admob Next-Gen 初始化广告成功 ~ ");

                                                                // In debug builds the ad inspector opens on its own
                                                                // after init.
                                                                if (Utility.isDebug(PluginMgr.getInstance())) {
                                                                    MobileAds.openAdInspector(
                                                                            new OnAdInspectorClosedListener() {
                                                                                @Override
                                                                                public void onAdInspectorClosed(AdInspectorError inspectorError) {
                                                                                    if (inspectorError == null) {
                                                                                        LogUtils.getInstance().Log_ADS_Admob(" 广告检查器成功 ");
                                                                                    } else {
                                                                                        LogUtils.getInstance().Log_ADS_Admob(" 广告检查器报错 ============= " + inspectorError.toString());
                                                                                    }
                                                                                }
                                                                            });
                                                                }

                                                                // Signals successful init with code 288 and payload
                                                                // true.
                                                                EventSystem.getInstance().onReceiveEvent(288, "true");

                                                                Map<String, AdapterStatus> statusMap =
                                                                        initializationStatus.getAdapterStatusMap();

                                                                // Logs each mediation adapter's description and
                                                                // latency.
                                                                for (String adapterClass : statusMap.keySet()) {
                                                                    AdapterStatus status = statusMap.get(adapterClass);
                                                                    LogUtils.getInstance().Log_ADS_Admob(
                                                                            String.format(
                                                                                    "遍历广告中介 = Adapter name: %s, Description: %s, Latency: %d",
                                                                                    adapterClass, status.getDescription(), status.getLatency()));
                                                                }

                                                                createBannerAd(context);
                                                                // Loads start in this order: banner, then the
                                                                // rewarded pool, then the interstitial pool.
                                                                bannerLoad();
                                                                createRewardAd(context);
                                                                rewardVideoLoad();
                                                                createInterstitialAd();
                                                                interstitialAdLoad();
                                                            }
                                                        });
                                    }
                                });
                    }
                }).start();
    }

    /**
     * Shows the consent form when the UMP SDK requires one. A form error opens the privacy options
     * form instead and skips init here; a clean dismissal runs init if ads may now be requested.
     */
    private void loadAndShowConsentFormIfRequired() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(PluginMgr.getInstance(), new ConsentForm.OnConsentFormDismissedListener() {
            @Override
            public void onConsentFormDismissed(FormError formError) {
                if (formError != null) {
                    LogUtils.getInstance().Log_ADS_Admob(
                            " Admob UMP 加载和显示隐私权消息表单失败 code = " + formError.getErrorCode()
                                    + " msg = " + formError.getMessage());
                    showPrivacyOptionsForm();
                    return;
                }
                LogUtils.getInstance().Log_ADS_Admob(" Admob UMP 加载和显示隐私权消息表单成功！！！ ");
                if (m_ConsentInformation.canRequestAds()){
                    onCreate_Init(PluginMgr.getInstance());
                }
            }
        });
    }

    // 弹出UMP隐私弹窗
    private void showPrivacyOptionsForm() {
        // Opens the privacy options form; its dismissal only logs, and no init is attempted from
        // here.
        LogUtils.getInstance().Log_ADS_Admob(" Admob 开始显示因隐私弹窗");
        UserMessagingPlatform.showPrivacyOptionsForm(
                PluginMgr.getInstance(),
                new ConsentForm.OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(FormError formError) {
                        if (formError != null) {
                            LogUtils.getInstance().Log_ADS_Admob(
                                    " Admob showPrivacyOptionsForm 错误 code = " + formError.getErrorCode()
                                            + " msg = " + formError.getMessage());
                            return;
                        }
                        LogUtils.getInstance().Log_ADS_Admob(" Admob showPrivacyOptionsForm 成功！！！ ");
                    }
                });
    }

    // 初始化成功后补充加载广告
    public void startLoad() {
        // Does nothing before init completes. The banner reloads when it has a view, and also while
        // none is ready, so a banner whose first load failed is tried again here; each full-screen
        // format loads only when no ad is cached.
        if (m_IsInitSuccess) {
            if (m_BannerAdView != null || !m_IsBannerReady) {
                bannerLoad();
            }

            if (m_RewardedAd == null) {
                rewardVideoLoad();
            }

            if (m_InterstitialAd == null) {
                interstitialAdLoad();
            }
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    // 销毁广告
    public void onDestroy() {
        // Removes the banner view from its parent, then destroys the banner, rewarded and
        // interstitial ads and both preload pools.
        detachBannerView();

        if (m_BannerAd != null) {
            m_BannerAd.destroy();
            m_BannerAd = null;
        }

        if (m_RewardedAd != null) {
            m_RewardedAd.destroy();
            m_RewardedAd = null;
        }

        if (m_InterstitialAd != null) {
            m_InterstitialAd.destroy();
            m_InterstitialAd = null;
        }

        // Destroying the pools and clearing the started flags lets a later load start fresh pools;
        // m_BannerAdView is kept, but hasBanner turns false because m_IsBannerReady is cleared.
        RewardedAdPreloader.destroy(REWARDED_PRELOAD_KEY);
        InterstitialAdPreloader.destroy(INTERSTITIAL_PRELOAD_KEY);

        m_IsRewardedPreloadStarted = false;
        m_IsInterstitialPreloadStarted = false;
        m_IsBannerReady = false;
    }
}
