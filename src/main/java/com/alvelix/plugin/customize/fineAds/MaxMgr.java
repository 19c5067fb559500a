/*
 * Runs AppLovin MAX banner, interstitial (regular and OPS), rewarded video (regular and OPS),
 * splash (app open) and native ads through one process-wide singleton, the MAX side of
 * FineAdsMgr. onCreate reads the SDK key and ad unit ids from the app's strings and starts the
 * SDK; once it is ready (event 288), every format loads. The full-screen slots take their ad
 * units from MultiAdUnitsMgr (the strings' id where none are set); each unit keeps one ad loaded,
 * retrying a failed load with exponential backoff, and a show takes the ready ad that pays the
 * most. Shows report to the caller's listener and to EventSystem (1313) as AdmobMgr's do, a failed
 * load sends 1313 ad_load_failed, and each paid impression goes through postEvnetByRevenuePard to
 * AdjustMgr, FirebaseMgr and EventSystem (289, 280).
 */
package com.alvelix.plugin.customize.fineAds;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.customize.adjust.AdjustMgr;
import com.alvelix.plugin.customize.easPro.EASProMgr;
import com.alvelix.plugin.customize.firebase.FirebaseMgr;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.SPUtils;
import com.alvelix.plugin.utility.Utility;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class MaxMgr {
    private static MaxMgr instance;

    /**
     * Slot keys for the full-screen maps; updateFullscreenAds treats a slot as rewarded when its
     * key starts with "video", which holds for both "video" and "video_ops".
     */
    private static final String SLOT_NGS = "ngs";
    private static final String SLOT_NGS_OPS = "ngs_ops";
    private static final String SLOT_VIDEO = "video";
    private static final String SLOT_VIDEO_OPS = "video_ops";

    /**
     * Guards onCreate so its body runs once per process; a second call returns even if the first
     * found no SDK key.
     */
    private boolean isInit = false;
    /**
     * Set only in the SDK's initialize callback; until then startLoad, bestReadyAd and
     * showSplashIfReady do nothing or report nothing ready.
     */
    private boolean m_IsInitSuccess = false;

    /**
     * An empty id here leaves its format off: bannerLoad, splashLoad and nativeLoad each return at
     * once when their id is empty.
     */
    private String m_BannerID;
    private String m_SplashID;
    private String m_NativeID;
    /** The strings' ad unit id of each full-screen slot, used where MultiAdUnitsMgr sets none. */
    private final Map<String, String> m_DefaultIDs = new HashMap<>();

    private MaxAdView m_BannerAdView;
    /**
     * True after the banner's latest load succeeded, false after one failed.
     */
    private boolean m_IsBannerReady;
    /**
     * Whether the game wants the banner on screen; placeBanner and onConfigurationChanged act only
     * while it is true.
     */
    private boolean m_IsBannerShown;
    private boolean m_BannerBottom;

    /** The ads of each full-screen slot, one per ad unit, and the units they were made for. */
    private final Map<String, List<MaxInterstitialAd>> m_InterstitialAds = new HashMap<>();
    private final Map<String, List<MaxRewardedAd>> m_RewardedAds = new HashMap<>();
    /**
     * The units each slot's ads were built from, compared with equals against what MultiAdUnitsMgr
     * gives on the next rebuild.
     */
    private final Map<String, List<String>> m_SlotUnits = new HashMap<>();
    /** Each full-screen ad that is loaded and not yet shown, with what its load reported. */
    private final Map<Object, MaxAd> m_ReadyAds = new HashMap<>();
    /** Failed loads in a row per live full-screen ad; a destroyed ad leaves the map. */
    private final Map<Object, Integer> m_RetryAttempts = new HashMap<>();

    private MaxAppOpenAd m_SplashAd;
    private MaxNativeAdLoader m_NativeAdLoader;
    private MaxNativeAdView m_NativeAdView;
    private MaxAd m_NativeAd;
    /**
     * Keeps nativeLoad from starting a second load before the first reports back.
     */
    private boolean m_IsNativeLoading;
    /**
     * True from showNative until hideNative; while set, hasNative is false even though an ad is
     * held.
     */
    private boolean m_IsNativeShown;

    /** The caller of the latest show of each kind, told how it went. */
    private FineAdsMgr.OnAdMgsListener m_NgsListener;
    /**
     * A single field serves every ad of the kind, so callbacks go to whoever called show last.
     */
    private FineAdsMgr.OnAdMgsListener m_VideoListener;
    private FineAdsMgr.OnAdListener m_SplashListener;

    /** Fixed per-format prices set by postFixedEvent, as in AdmobMgr. */
    private double m_FixedBannerPrice = 0;
    private double m_FixedNgsPrice = 0;
    /**
     * A price of 0 means no Publisher revenue is reported for that format.
     */
    private double m_FixedVideoPrice = 0;

    public static MaxMgr getInstance() {
        if (instance == null) {
            instance = new MaxMgr();
        }
        return instance;
    }

    // MAX 初始化
    public void onCreate(Activity activity) {
        // A later call does not retry, whether the first one had no key or the SDK never got
        // ready.
        if (isInit) {
            return;
        }
        isInit = true;

        // Surrounding whitespace is trimmed, so a value of only spaces counts as empty in the
        // checks below.
        String sdkKey = Utility.getInfoString("STRING_MAX_SDK_KEY").trim();
        m_BannerID = Utility.getInfoString("STRING_MAX_BANNER").trim();
        m_SplashID = Utility.getInfoString("STRING_MAX_SPLASH").trim();
        m_NativeID = Utility.getInfoString("STRING_MAX_NATIVE").trim();
        // Each slot's fallback unit, passed to MultiAdUnitsMgr.getAdUnits in updateFullscreenAds.
        m_DefaultIDs.put(SLOT_NGS, Utility.getInfoString("STRING_MAX_INTERSTITIAL").trim());
        m_DefaultIDs.put(SLOT_NGS_OPS, Utility.getInfoString("STRING_MAX_INTERSTITIAL_OPS").trim());
        m_DefaultIDs.put(SLOT_VIDEO, Utility.getInfoString("STRING_MAX_REWARD").trim());
        m_DefaultIDs.put(SLOT_VIDEO_OPS, Utility.getInfoString("STRING_MAX_REWARD_OPS").trim());

        // As on AdMob, the game hears 288 within 8 seconds even if the SDK never gets ready.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // If the SDK got ready first, its callback has already sent 288 and the timer
                // stays silent; if it gets ready after 8 seconds, the game hears 288 twice.
                if (!m_IsInitSuccess) {
                    // Runs on the Timer's own thread, not the main thread.
                    EventSystem.getInstance().onReceiveEvent(288, "true");
                }
            }
        }, 8000);

        // The timer is already scheduled, so with no key the game still hears 288 after 8 seconds,
        // but m_IsInitSuccess stays false and nothing ever loads.
        if (TextUtils.isEmpty(sdkKey)) {
            LogUtils.getInstance().Log_ADS(" MAX 初始化失败：STRING_MAX_SDK_KEY 为空 ");
            return;
        }

        AppLovinSdkInitializationConfiguration configuration =
                AppLovinSdkInitializationConfiguration.builder(sdkKey, activity)
                        .setMediationProvider(AppLovinMediationProvider.MAX)
                        .build();
        // The callback sets m_IsInitSuccess before sending 288 and calling startLoad, because
        // startLoad and the show methods check that flag.
        AppLovinSdk.getInstance(activity).initialize(configuration, sdkConfiguration -> {
            m_IsInitSuccess = true;
            LogUtils.getInstance().Log_ADS(" MAX 初始化广告成功 ~ ");
            EventSystem.getInstance().onReceiveEvent(288, "true");
            startLoad();
        });
    }

    // 加载所有广告（已就绪或正在加载的不重复加载）
    public void startLoad() {
        // Calls made before the SDK is ready are dropped; the initialize callback calls this again
        // itself.
        if (!m_IsInitSuccess) {
            return;
        }
        bannerLoad();
        // The slots are rebuilt first, so the loops below load the ads of the current units and
        // not ads just destroyed.
        updateFullscreenAds();
        for (List<MaxInterstitialAd> ads : m_InterstitialAds.values()) {
            for (MaxInterstitialAd ad : ads) {
                ad.loadAd();
            }
        }
        for (List<MaxRewardedAd> ads : m_RewardedAds.values()) {
            for (MaxRewardedAd ad : ads) {
                ad.loadAd();
            }
        }
        splashLoad();
        nativeLoad();
    }

    /**
     * Makes each full-screen slot hold one ad per unit that MultiAdUnitsMgr gives it now; a slot
     * whose units changed drops its old ads.
     */
    private void updateFullscreenAds() {
        for (String slot : new String[]{SLOT_NGS, SLOT_NGS_OPS, SLOT_VIDEO, SLOT_VIDEO_OPS}) {
            List<String> units = MultiAdUnitsMgr.getInstance().getAdUnits(slot, m_DefaultIDs.get(slot));
            // On the first pass m_SlotUnits has no entry, and equals(null) is false, so every slot
            // is built then; afterwards a slot is rebuilt only when its list of units differs.
            if (units.equals(m_SlotUnits.get(slot))) {
                continue;
            }
            m_SlotUnits.put(slot, units);
            boolean video = slot.startsWith(SLOT_VIDEO);
            // remove returns the slot's old list, or null if it had none, which destroyAds
            // accepts; only the map matching the slot's kind is touched.
            destroyAds(video ? m_RewardedAds.remove(slot) : m_InterstitialAds.remove(slot));
            if (video) {
                List<MaxRewardedAd> ads = new ArrayList<>();
                for (String unit : units) {
                    ads.add(createRewardedAd(unit));
                }
                m_RewardedAds.put(slot, ads);
            } else {
                List<MaxInterstitialAd> ads = new ArrayList<>();
                for (String unit : units) {
                    ads.add(createInterstitialAd(unit));
                }
                m_InterstitialAds.put(slot, ads);
            }
        }
    }

    private void destroyAds(List<?> ads) {
        if (ads == null) {
            return;
        }
        // Removing an ad from m_RetryAttempts is what makes its queued retry and any late
        // onAdLoaded ignore it, since both check that map.
        for (Object ad : ads) {
            m_ReadyAds.remove(ad);
            m_RetryAttempts.remove(ad);
            if (ad instanceof MaxInterstitialAd) {
                ((MaxInterstitialAd) ad).destroy();
            } else if (ad instanceof MaxRewardedAd) {
                ((MaxRewardedAd) ad).destroy();
            }
        }
    }

    // 创建插屏广告
    private MaxInterstitialAd createInterstitialAd(String adUnitId) {
        MaxInterstitialAd ad = new MaxInterstitialAd(adUnitId, PluginMgr.getInstance());
        // The entry marks the ad as live; it must be in place before any load, or the listener
        // drops that load's result.
        m_RetryAttempts.put(ad, 0);
        // The listener reloads through the ad's own loadAd and reports this slot type as "ngs",
        // whichever interstitial slot it belongs to.
        ad.setListener(new FullscreenAdListener(ad, "ngs", ad::loadAd));
        ad.setRevenueListener(maxAd -> postEvnetByRevenuePard("ngs", maxAd));
        return ad;
    }

    // 创建激励视频广告
    private MaxRewardedAd createRewardedAd(String adUnitId) {
        MaxRewardedAd ad = MaxRewardedAd.getInstance(adUnitId, PluginMgr.getInstance());
        m_RetryAttempts.put(ad, 0);
        // The same listener class serves rewarded ads, with the type "video" for both video slots.
        ad.setListener(new FullscreenAdListener(ad, "video", ad::loadAd));
        ad.setRevenueListener(maxAd -> postEvnetByRevenuePard("video", maxAd));
        return ad;
    }

    /**
     * The calls of one full-screen ad ("ngs" or "video"); onUserRewarded comes only from a
     * rewarded ad. reload loads the ad again after it closed, failed to show or failed to load.
     */
    private class FullscreenAdListener implements MaxRewardedAdListener {
        private final Object ad;
        private final String adType;
        private final Runnable reload;
        /** Whether the ad on screen gave its reward; a video closed without one sends cancel. */
        private boolean rewarded;

        FullscreenAdListener(Object ad, String adType, Runnable reload) {
            this.ad = ad;
            this.adType = adType;
            this.reload = reload;
        }

        /** The caller of the latest show of this kind. */
        private FineAdsMgr.OnAdMgsListener caller() {
            // An interstitial and a video keep separate callers, so showing one does not redirect
            // the other's callbacks.
            return "video".equals(adType) ? m_VideoListener : m_NgsListener;
        }

        /** As on AdMob: trackEvents and 1313 with the action, the type and the network. */
        private void report(String action, MaxAd maxAd) {
            trackEvents(action, adType, maxAd.getNetworkName());
            EventSystem.getInstance().onReceiveEvent(1313, action + "&" + adType + "&" + maxAd.getNetworkName());
        }

        private void showAndSuccess() {
            FineAdsMgr.OnAdMgsListener listener = caller();
            if (listener != null) {
                listener.OnComplete("show");
                // The caller hears "show" and then "success", in that order, from the same call.
                listener.OnComplete("success");
            }
        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            // A load that completes after its ad was destroyed does not make it ready.
            if (!m_RetryAttempts.containsKey(ad)) {
                return;
            }
            // A success clears the failure count, so the next failure waits 2 seconds again.
            m_RetryAttempts.put(ad, 0);
            m_ReadyAds.put(ad, maxAd);
            LogUtils.getInstance().Log_ADS(" MAX " + adType + " 加载成功 unit = " + maxAd.getAdUnitId() + " revenue = " + maxAd.getRevenue());
        }

        /**
         * Reports the failure and loads again after 2, 4, 8, 16, 32, then 64 seconds for each
         * later failure, unless the ad has been dropped meanwhile.
         */
        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            // Every failure is reported, including those of ads already dropped.
            postLoadFailed(adType, adUnitId, error);
            Integer attempt = m_RetryAttempts.get(ad);
            if (attempt == null) {
                return;
            }
            m_RetryAttempts.put(ad, ++attempt);
            // Worked delays: attempt 1 gives 2^1 = 2 s, attempt 3 gives 8 s, and attempt 7 or
            // later is capped by min(6, attempt) at 2^6 = 64 s.
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, attempt)));
            // The delayed reload runs on the main thread, whatever thread reported the failure.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // Checked again when the delay ends, because the slot may have been rebuilt or
                // destroyed meanwhile.
                if (m_RetryAttempts.containsKey(ad)) {
                    reload.run();
                }
            }, delayMillis);
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            LogUtils.getInstance().Log_ADS(" MAX " + adType + " 广告显示~ ");
            // As on AdMob, the interstitial reports show and success as soon as it appears, the
            // video only with the reward.
            if ("ngs".equals(adType)) {
                showAndSuccess();
            }
            // Cleared for each showing, so a reward from an earlier video does not suppress this
            // one's cancel.
            rewarded = false;
            report("ad_show", maxAd);
        }

        @Override
        public void onUserRewarded(MaxAd maxAd, MaxReward reward) {
            LogUtils.getInstance().Log_ADS(" MAX VIDEO 用户获得了奖励~ Amount = " + reward.getAmount() + " label = " + reward.getLabel());
            rewarded = true;
            showAndSuccess();
            report("ad_reward", maxAd);
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            LogUtils.getInstance().Log_ADS(" MAX " + adType + " 广告关闭~ ");
            FineAdsMgr.OnAdMgsListener listener = caller();
            // Only an unrewarded video hears cancel on close; an interstitial already heard show
            // and success when it appeared.
            if ("video".equals(adType) && !rewarded && listener != null) {
                listener.OnComplete("cancel");
            }
            // The ad left m_ReadyAds when it was shown, so it becomes ready again only after this
            // reload completes.
            reload.run();
            report("ad_close", maxAd);
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            LogUtils.getInstance().Log_ADS(" MAX " + adType + " 广告被点击~ ");
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
            LogUtils.getInstance().Log_ADS(" MAX " + adType + " 未能显示 = " + error);
            // A failed show reloads the same ad, and the caller hears only cancel, for either
            // kind.
            reload.run();
            FineAdsMgr.OnAdMgsListener listener = caller();
            if (listener != null) {
                listener.OnComplete("cancel");
            }
        }
    }

    private void postLoadFailed(String adType, String adUnitId, MaxError error) {
        LogUtils.getInstance().Log_ADS(" MAX " + adType + " 加载失败 unit = " + adUnitId + " error = " + error);
        // Sends the SDK's error code rather than the network name that report uses for the other
        // actions.
        EventSystem.getInstance().onReceiveEvent(1313, "ad_load_failed&" + adType + "&" + error.getCode());
    }

    /** The slot's ready ad that pays the most (the first such on a tie), or null. */
    private Object bestReadyAd(List<?> ads) {
        Object best = null;
        // Before the SDK is ready nothing counts as ready, whatever m_ReadyAds holds.
        if (!m_IsInitSuccess || ads == null) {
            return null;
        }
        for (Object ad : ads) {
            MaxAd loaded = m_ReadyAds.get(ad);
            // A strict comparison, so on a tie the earlier ad in the slot wins; with revenues
            // 0.002, 0.005 and 0.005 the second ad is chosen.
            if (loaded != null && (best == null || loaded.getRevenue() > m_ReadyAds.get(best).getRevenue())) {
                best = ad;
            }
        }
        return best;
    }

    private double bestReadyRevenue(List<?> ads) {
        Object best = bestReadyAd(ads);
        // Worked: with no ad ready it returns 0, otherwise the revenue that the best ad's load
        // reported.
        return best == null ? 0 : m_ReadyAds.get(best).getRevenue();
    }

    public boolean hasInterstitial() {
        return bestReadyAd(m_InterstitialAds.get(SLOT_NGS)) != null;
    }

    public boolean hasInterstitialOPS() {
        return bestReadyAd(m_InterstitialAds.get(SLOT_NGS_OPS)) != null;
    }

    public boolean hasVideo() {
        return bestReadyAd(m_RewardedAds.get(SLOT_VIDEO)) != null;
    }

    public boolean hasVideoOPS() {
        return bestReadyAd(m_RewardedAds.get(SLOT_VIDEO_OPS)) != null;
    }

    /** The price of the interstitial that a show would take now, 0 with none ready. */
    public double getNgsEcpm() {
        return bestReadyRevenue(m_InterstitialAds.get(SLOT_NGS));
    }

    /**
     * Only the regular video slot; the OPS slot has no price query.
     */
    public double getVideoEcpm() {
        return bestReadyRevenue(m_RewardedAds.get(SLOT_VIDEO));
    }

    // 展示插屏广告
    public void showInterstitial(boolean ops, FineAdsMgr.OnAdMgsListener listener) {
        // The slot's list holds only MaxInterstitialAd objects, so the cast holds; ops chooses
        // between the two interstitial slots.
        MaxInterstitialAd ad = (MaxInterstitialAd) bestReadyAd(m_InterstitialAds.get(ops ? SLOT_NGS_OPS : SLOT_NGS));
        if (ad == null) {
            LogUtils.getInstance().Log_ADS(" MAX NGS 插屏还没有准备好 ops = " + ops);
            if (listener != null) {
                listener.OnComplete("cancel");
            }
            return;
        }
        // The ad leaves the ready set before it is shown, so the next pick cannot take it twice,
        // and hasInterstitial is false until a reload finishes.
        m_ReadyAds.remove(ad);
        // The caller is stored before the show, so the display callbacks find it.
        m_NgsListener = listener;
        PluginMgr.getInstance().runOnUiThread(ad::showAd);
    }

    // 播放视频
    public void showVideo(FineAdsMgr.OnAdMgsListener listener) {
        // Plays only from the regular video slot; the OPS slot can be checked with hasVideoOPS but
        // not shown here.
        MaxRewardedAd ad = (MaxRewardedAd) bestReadyAd(m_RewardedAds.get(SLOT_VIDEO));
        if (ad == null) {
            LogUtils.getInstance().Log_ADS(" MAX VIDEO 奖励广告还没有准备好~ ");
            if (listener != null) {
                listener.OnComplete("cancel");
            }
            return;
        }
        m_ReadyAds.remove(ad);
        m_VideoListener = listener;
        PluginMgr.getInstance().runOnUiThread(ad::showAd);
    }

    // 开屏广告
    private void splashLoad() {
        if (TextUtils.isEmpty(m_SplashID)) {
            return;
        }
        // The splash ad and its listener are created once; later calls only load again.
        if (m_SplashAd == null) {
            m_SplashAd = new MaxAppOpenAd(m_SplashID, PluginMgr.getInstance());
            m_SplashAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    LogUtils.getInstance().Log_ADS(" MAX Splash 加载成功~ ");
                }

                @Override
                public void onAdLoadFailed(String unit, MaxError error) {
                    postLoadFailed("splash", unit, error);
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    LogUtils.getInstance().Log_ADS(" MAX Splash 广告显示~ ");
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    // A closed splash counts as shown, and a failed display does not.
                    splashDone(true);
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    LogUtils.getInstance().Log_ADS(" MAX Splash 广告被点击~ ");
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                    splashDone(false);
                }
            });
            m_SplashAd.setRevenueListener(maxAd -> postEvnetByRevenuePard("splash", maxAd));
        }
        m_SplashAd.loadAd();
    }

    /** Tells the splash's caller whether it was shown, and loads the next one. */
    private void splashDone(boolean shown) {
        // The listener is cleared before the next load and the callback, so a show started from
        // inside the callback keeps its own listener.
        FineAdsMgr.OnAdListener listener = m_SplashListener;
        m_SplashListener = null;
        splashLoad();
        if (listener != null) {
            listener.OnComplete(shown);
        }
    }

    // 有开屏广告时展示，否则回调 false 并加载
    public void showSplashIfReady(FineAdsMgr.OnAdListener listener) {
        // Readiness comes from the SDK's isReady, not from m_ReadyAds, which holds only
        // full-screen slots.
        if (!m_IsInitSuccess || m_SplashAd == null || !m_SplashAd.isReady()) {
            LogUtils.getInstance().Log_ADS(" MAX Splash 还没有准备好~ ");
            // A miss after the SDK is ready starts a load for the next try; the caller hears false
            // either way.
            if (m_IsInitSuccess) {
                splashLoad();
            }
            if (listener != null) {
                listener.OnComplete(false);
            }
            return;
        }
        m_SplashListener = listener;
        MaxAppOpenAd ad = m_SplashAd;
        PluginMgr.getInstance().runOnUiThread(ad::showAd);
    }

    // 原生广告
    private void nativeLoad() {
        // No load while a native ad is held, shown or not, or while one is already loading.
        if (TextUtils.isEmpty(m_NativeID) || m_NativeAdView != null || m_IsNativeLoading) {
            return;
        }
        if (m_NativeAdLoader == null) {
            m_NativeAdLoader = new MaxNativeAdLoader(m_NativeID, PluginMgr.getInstance());
            m_NativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(MaxNativeAdView view, MaxAd ad) {
                    m_IsNativeLoading = false;
                    m_NativeAdView = view;
                    m_NativeAd = ad;
                    LogUtils.getInstance().Log_ADS(" MAX Native 加载成功~ ");
                }

                @Override
                public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                    m_IsNativeLoading = false;
                    postLoadFailed("native", adUnitId, error);
                }

                @Override
                public void onNativeAdClicked(MaxAd ad) {
                    LogUtils.getInstance().Log_ADS(" MAX Native 广告被点击~ ");
                }
            });
            m_NativeAdLoader.setRevenueListener(ad -> postEvnetByRevenuePard("native", ad));
        }
        // Set before loadAd; either the loaded or the failed callback clears it.
        m_IsNativeLoading = true;
        m_NativeAdLoader.loadAd();
    }

    public boolean hasNative() {
        return m_NativeAdView != null && !m_IsNativeShown;
    }

    /**
     * Places the loaded native ad in the player view, width pixels wide, at gravity moved by x and
     * y; the listener hears true once it is placed, or false at once with none ready.
     */
    public void showNative(int gravity, int x, int y, int width, FineAdsMgr.OnAdListener listener) {
        if (!hasNative()) {
            LogUtils.getInstance().Log_ADS(" MAX Native 还没有准备好~ ");
            nativeLoad();
            if (listener != null) {
                listener.OnComplete(false);
            }
            return;
        }
        // Marked shown at once, before the UI thread places the view, so a second call arriving in
        // between hears false.
        m_IsNativeShown = true;
        MaxNativeAdView view = m_NativeAdView;
        PluginMgr.getInstance().runOnUiThread(() -> {
            // Gravity picks the anchor, and the x and y margins offset the view from it; the
            // height follows the content.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
            params.leftMargin = x;
            params.topMargin = y;
            // A view that still has a parent cannot be added again, so it is detached first.
            detachView(view);
            PluginMgr.getInstance().getUnityPlayer().addView(view, params);
            if (listener != null) {
                listener.OnComplete(true);
            }
        });
    }

    /** Takes the shown native ad away and loads the next one. */
    public void hideNative() {
        if (!m_IsNativeShown) {
            return;
        }
        MaxNativeAdView view = m_NativeAdView;
        // The ad is handed back to the loader before the references are dropped; clearing
        // m_NativeAdView lets nativeLoad below pass its check.
        m_NativeAdLoader.destroy(m_NativeAd);
        m_NativeAdView = null;
        m_NativeAd = null;
        m_IsNativeShown = false;
        // The old view is captured, so the UI thread still removes it after the fields have been
        // cleared.
        PluginMgr.getInstance().runOnUiThread(() -> detachView(view));
        nativeLoad();
    }

    // Banner 广告（自动刷新）
    private void bannerLoad() {
        if (TextUtils.isEmpty(m_BannerID) || PluginMgr.getInstance() == null) {
            return;
        }
        if (m_BannerAdView == null) {
            m_BannerAdView = new MaxAdView(m_BannerID, PluginMgr.getInstance());
            // Kept invisible until placeBanner shows it.
            m_BannerAdView.setVisibility(View.INVISIBLE);
            m_BannerAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            m_BannerAdView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    m_IsBannerReady = true;
                    LogUtils.getInstance().Log_ADS(" MAX Banner 加载成功~ ");
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    m_IsBannerReady = false;
                    postLoadFailed("banner", adUnitId, error);
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    LogUtils.getInstance().Log_ADS(" MAX Banner 广告被点击~ ");
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                }

                @Override
                public void onAdExpanded(MaxAd ad) {
                }

                @Override
                public void onAdCollapsed(MaxAd ad) {
                }
            });
            m_BannerAdView.setRevenueListener(ad -> postEvnetByRevenuePard("banner", ad));
        }
        // Every call loads again, whether or not the view was just created.
        m_BannerAdView.loadAd();
    }

    public boolean hasBanner() {
        return m_BannerAdView != null && m_IsBannerReady;
    }

    // 展示 Banner
    public void showBanner(boolean bottom) {
        LogUtils.getInstance().Log_ADS(" MAX Banner 客户端调用Banner isBottom = " + bottom);
        // Before bannerLoad has built the view, the call does nothing and records neither position
        // nor visibility.
        if (m_BannerAdView == null) {
            return;
        }
        m_BannerBottom = bottom;
        m_IsBannerShown = true;
        PluginMgr.getInstance().runOnUiThread(this::placeBanner);
    }

    /**
     * Lays the banner out as AdmobMgr does: full width, 50 dp high (at most 130 px), at the top or
     * just above the navigation bar, as the last child of the player view.
     */
    private void placeBanner() {
        // By the time this runs on the UI thread, hideBanner may have cleared m_IsBannerShown, and
        // the banner then stays hidden.
        if (m_BannerAdView == null || !m_IsBannerShown) {
            return;
        }
        // Worked: at a density of 2.0, 50 dp is 100 px; at 3.0 it is 150 px, capped to 130.
        int adHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                PluginMgr.getInstance().getResources().getDisplayMetrics());
        if (adHeightPx > 130) {
            adHeightPx = 130;
        }
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, adHeightPx);
        if (m_BannerBottom) {
            DisplayMetrics metrics = new DisplayMetrics();
            PluginMgr.getInstance().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            // Worked: a real height of 2400 px, a 144 px navigation bar and a 130 px banner give a
            // top margin of 2400 − 144 − 130 − 2 = 2124.
            bannerParams.topMargin = metrics.heightPixels - Utility.getNavigationBarRealHeight(PluginMgr.getInstance()) - adHeightPx - 2;
        }
        m_BannerAdView.setLayoutParams(bannerParams);
        m_BannerAdView.setVisibility(View.VISIBLE);
        detachView(m_BannerAdView);
        // Added last, so it is drawn above the player's other children, using the layout params
        // set on it above.
        PluginMgr.getInstance().getUnityPlayer().addView(m_BannerAdView);
    }

    // 隐藏 Banner
    public void hideBanner() {
        LogUtils.getInstance().Log_ADS(" MAX Banner 客户端隐藏Banner ");
        // The flag is cleared even with no banner view, so a pending placeBanner call returns
        // without showing it.
        m_IsBannerShown = false;
        if (m_BannerAdView == null) {
            return;
        }
        MaxAdView view = m_BannerAdView;
        // The banner is only made invisible; it stays in the view tree and keeps its loaded ad.
        PluginMgr.getInstance().runOnUiThread(() -> view.setVisibility(View.INVISIBLE));
    }

    public int getBannerHeight() {
        if (PluginMgr.getInstance() == null || m_BannerAdView == null) {
            return 0;
        }
        // Until the view has been laid out this is 0, as it is when no banner exists.
        return m_BannerAdView.getHeight();
    }

    public void bannerStartAutoRefresh() {
        if (m_BannerAdView != null) {
            m_BannerAdView.startAutoRefresh();
        }
    }

    public void bannerStopAutoRefresh() {
        if (m_BannerAdView != null) {
            m_BannerAdView.stopAutoRefresh();
        }
    }

    private void detachView(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    // 调用 MAX Mediation Debugger
    public void showMediationDebugger() {
        LogUtils.getInstance().Log_ADS(" 调用 MAX Mediation Debugger ");
        if (PluginMgr.getInstance() == null) {
            return;
        }
        AppLovinSdk.getInstance(PluginMgr.getInstance()).showMediationDebugger();
    }

    /** The game's event under MAX: a JSON event with its event_id, tracked as EASProMgr.postEvent does. */
    public void postEvent(String param) {
        LogUtils.getInstance().Log_ADS(" MAX postEvent = " + param);
        EASProMgr.getInstance().postEvent(param);
    }

    // 更新固定广告价格（同 AdmobMgr）
    public void postFixedEvent(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // A missing key sets that price to 0; a value that fails to parse stops at its key,
            // leaving the earlier prices updated and the later ones unchanged.
            m_FixedBannerPrice = jsonObject.has("banner") ? jsonObject.getDouble("banner") : 0;
            m_FixedNgsPrice = jsonObject.has("ngs") ? jsonObject.getDouble("ngs") : 0;
            m_FixedVideoPrice = jsonObject.has("video") ? jsonObject.getDouble("video") : 0;
            LogUtils.getInstance().Log_ADS(
                    " MAX 设置固定价格Publisher - banner = " + m_FixedBannerPrice
                            + " ngs = " + m_FixedNgsPrice
                            + " video = " + m_FixedVideoPrice);
        } catch (Exception e) {
            LogUtils.getInstance().Log_ADS(" 设置固定价格Publisher 失败 " + s + " : " + e);
        }
    }

    private void trackEvents(String event, String adType, String ad_platform) {
        Map<String, Object> map = new HashMap<>();
        map.put("ad_type", adType);
        map.put("ad_platform", ad_platform);
        EASProMgr.getInstance().trackEvents(event, map);
    }

    // 价值回传：AdjustMgr、FirebaseMgr 与 EventSystem，规则同 AdmobMgr
    public void postEvnetByRevenuePard(String adType, MaxAd ad) {
        double revenue = ad.getRevenue();
        String network = ad.getNetworkName();
        String adUnitID = ad.getAdUnitId();
        String placement = ad.getNetworkPlacement();
        // Read on each impression, so a change to the stored status applies to the next revenue
        // report.
        boolean isMopub = SPUtils.getInstance().getAdjustMopubStatus();

        // Splash and native have no fixed price, so they never send a Publisher report.
        double fixedPrice = 0;
        if ("banner".equals(adType)) {
            fixedPrice = m_FixedBannerPrice;
        } else if ("ngs".equals(adType)) {
            fixedPrice = m_FixedNgsPrice;
        } else if ("video".equals(adType)) {
            fixedPrice = m_FixedVideoPrice;
        }
        LogUtils.getInstance().Log_ADS(
                " MAX 价值回传 adType = " + adType
                        + " revenue = " + revenue
                        + " network = " + network
                        + " adUnitId = " + adUnitID
                        + " placement = " + placement
                        + " isMopub = " + isMopub
                        + " 固定价格Publisher = " + fixedPrice);

        // Every paid impression goes to Adjust as MAX revenue; the MoPub copy and the Publisher
        // price are added only when enabled.
        AdjustMgr.getInstance().postEvnetByRevenuePard_Max(revenue, network, adUnitID, placement);
        if (isMopub) {
            AdjustMgr.getInstance().postEvnetByRevenuePard_Mopub(revenue, network, adUnitID, placement);
        }
        if (fixedPrice != 0) {
            AdjustMgr.getInstance().postEvnetByRevenuePard_Publisher(fixedPrice, network, adUnitID, placement);
        }

        // Small revenues accumulate in preferences until the total exceeds 0.01: stored 0.004 plus
        // 0.007 gives 0.011, which is sent and reset to 0, while 0.004 plus 0.003 stores 0.007.
        double firebaseRevenue = SPUtils.getInstance().getFloat("firebase_revenue", 0);
        firebaseRevenue += revenue;
        if (firebaseRevenue > 0.01f) {
            FirebaseMgr.getInstance().postEvnetByRevenuePard("max", network, adType, adUnitID, firebaseRevenue, "USD");
            SPUtils.getInstance().putFloat("firebase_revenue", 0f);
        } else {
            // Stored as a float, so the running total keeps float precision.
            SPUtils.getInstance().putFloat("firebase_revenue", (float) firebaseRevenue);
        }

        // Event 289 is sent only for positive revenue, while 280 goes out for every impression,
        // including those at 0.
        if (revenue > 0) {
            EventSystem.getInstance().onReceiveEvent(289, "AD&" + revenue + "&USD");
        }
        EventSystem.getInstance().onReceiveEvent(280, adType + "&" + revenue + "&default");
    }

    // 销毁广告
    public void onDestroy(Activity activity) {
        // The banner is taken out of the player view before it is destroyed.
        detachView(m_BannerAdView);
        if (m_BannerAdView != null) {
            m_BannerAdView.destroy();
            m_BannerAdView = null;
        }
        m_IsBannerReady = false;
        m_IsBannerShown = false;

        for (List<MaxInterstitialAd> ads : m_InterstitialAds.values()) {
            destroyAds(ads);
        }
        for (List<MaxRewardedAd> ads : m_RewardedAds.values()) {
            destroyAds(ads);
        }
        m_InterstitialAds.clear();
        m_RewardedAds.clear();
        // Clearing the recorded units makes the next updateFullscreenAds rebuild every slot.
        m_SlotUnits.clear();

        if (m_SplashAd != null) {
            m_SplashAd.destroy();
            m_SplashAd = null;
        }
        if (m_NativeAdLoader != null) {
            // The native view is detached before its loader is destroyed, whether or not it was
            // shown.
            detachView(m_NativeAdView);
            m_NativeAdLoader.destroy();
            m_NativeAdLoader = null;
        }
        m_NativeAdView = null;
        m_NativeAd = null;
        m_IsNativeLoading = false;
        m_IsNativeShown = false;
    }

    // 屏幕旋转等配置变化后重新摆放 Banner
    public void onConfigurationChanged() {
        // Only a banner that is meant to be visible is placed again, with the new screen size.
        if (m_IsBannerShown && PluginMgr.getInstance() != null) {
            PluginMgr.getInstance().runOnUiThread(this::placeBanner);
        }
    }

    public void onNewIntent(Intent intent) {
        // MAX reads nothing from a new intent; it is only logged.
        LogUtils.getInstance().Log_ADS(" MAX onNewIntent = " + intent);
    }
}
