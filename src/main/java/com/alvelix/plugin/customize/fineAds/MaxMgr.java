/*
 * The AppLovin MAX side of FineAdsMgr, with the members that FineAdsMgr calls. Its work through
 * the MAX SDK is not written yet: until it is, each call does nothing, and the checks and prices
 * answer that there is no ad.
 */
package com.alvelix.plugin.customize.fineAds;

import android.app.Activity;
import android.content.Intent;

public class MaxMgr {
    private static MaxMgr instance;

    public static MaxMgr getInstance() {
        if (instance == null) {
            instance = new MaxMgr();
        }
        return instance;
    }

    public void onCreate(Activity activity) {
    }

    public void postFixedEvent(String param) {
    }

    public void postEvent(String param) {
    }

    public void startLoad() {
    }

    public double getVideoEcpm() {
        return 0;
    }

    public double getNgsEcpm() {
        return 0;
    }

    public void showSplashIfReady(FineAdsMgr.OnAdListener listener) {
    }

    public void hideNative() {
    }

    public void showNative(int gravity, int x, int y, int width, FineAdsMgr.OnAdListener listener) {
    }

    public void showInterstitial(boolean ops, FineAdsMgr.OnAdMgsListener listener) {
    }

    public void showVideo(FineAdsMgr.OnAdMgsListener listener) {
    }

    public void showMediationDebugger() {
    }

    public void showBanner(boolean bottom) {
    }

    public void hideBanner() {
    }

    public int getBannerHeight() {
        return 0;
    }

    public void bannerStartAutoRefresh() {
    }

    public void bannerStopAutoRefresh() {
    }

    public void onDestroy(Activity activity) {
    }

    public void onConfigurationChanged() {
    }

    public void onNewIntent(Intent intent) {
    }

    public boolean hasInterstitial() {
        return false;
    }

    public boolean hasInterstitialOPS() {
        return false;
    }

    public boolean hasVideo() {
        return false;
    }

    public boolean hasVideoOPS() {
        return false;
    }

    public boolean hasNative() {
        return false;
    }

    public boolean hasBanner() {
        return false;
    }
}
