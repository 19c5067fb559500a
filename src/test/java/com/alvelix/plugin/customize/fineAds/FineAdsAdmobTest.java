/*
 * Checks FineAdsMgr when it serves ads through AdMob: loading, banner reload and retry, banner
 * placement, interstitial and rewarded-video callbacks, revenue reports and the UTC time fetch.
 * Each test starts PluginMgr with region US through FineAdsRoutingTest.start and tears it down
 * afterwards. loadAds and idleFor from that class move the main looper so that the ads SDK's
 * callbacks run. Replies from show calls collect in order in the replies list.
 */
package com.alvelix.plugin.customize.fineAds;

import static com.alvelix.plugin.customize.fineAds.FineAdsRoutingTest.idleFor;
import static com.alvelix.plugin.customize.fineAds.FineAdsRoutingTest.loadAds;
import static com.alvelix.plugin.customize.fineAds.FineAdsRoutingTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.adjust.sdk.Adjust;
import com.alvelix.plugin.PluginMgr;
import com.google.android.libraries.ads.mobile.sdk.common.Ad;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import server.TimeServer;

/** The AdMob side of FineAdsMgr, started from PluginMgr with a region other than RU. */
@RunWith(RobolectricTestRunner.class)
public class FineAdsAdmobTest {
    /**
     * The prefix shared by the ad unit ids that appear in the Adjust and Firebase entries.
     */
    private static final String UNIT = "ca-app-pub-3940256099942544/";
    private ActivityController<PluginMgr> controller;
    private FineAdsMgr ads;
    private final List<String> replies = new ArrayList<>();

    @Before
    public void start() throws Exception {
        controller = FineAdsRoutingTest.start("US");
        ads = FineAdsMgr.getInstance();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    @Test
    public void adsLoadAfterTheStartAndStartLoadReloadsTheBanner() throws Exception {
        // Before loadAds no video is ready, and showing one answers cancel at once instead of
        // waiting.
        assertFalse(ads.hasVideo("video"));
        ads.showVideo("video", replies::add);
        assertEquals(List.of("cancel"), replies);
        loadAds();
        assertTrue(ads.hasVideo("video"));
        assertTrue(ads.hasInterstitial("ngs"));
        assertTrue(ads.hasBanner());
        // The rewarded price is seeded with the reward amount until an ad is paid for.
        assertEquals("1.0", ads.getVideoEcpm());
        // startLoadAds drops the loaded banner straight away and loads a new one, which is ready
        // after one second of looper time.
        ads.startLoadAds();
        assertFalse(ads.hasBanner());
        idleFor(1);
        assertTrue(ads.hasBanner());
    }

    @Test
    public void startLoadRetriesABannerWhoseFirstLoadFailed() throws Exception {
        // noFill makes the first loads fail. It is reset in finally so that later tests in this
        // JVM get their ads.
        Ad.noFill = true;
        try {
            loadAds();
        } finally {
            Ad.noFill = false;
        }
        assertFalse(ads.hasBanner());
        // startLoadAds also retries the banner that failed, so one second of looper time is enough
        // for it to be ready.
        ads.startLoadAds();
        idleFor(1);
        assertTrue(ads.hasBanner());
    }

    @Test
    public void bannerShowsInTheUnityPlayerAndHides() throws Exception {
        loadAds();
        ads.showBanner(controller.get(), true, null);
        idleFor(1);
        // The banner is added as the player's first child.
        View banner = controller.get().getUnityPlayer().getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(50, ads.getBannerHeight());
        // Showing the banner sends event 280 with the format, the value 2.0E-4 and default.
        assertTrue(sent("PluginMgr.OnReceiveEvent(280|banner&2.0E-4&default)"));
        ads.hideBanner(controller.get());
        idleFor(1);
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void interstitialShowsPaysAndCloses() throws Exception {
        loadAds();
        assertEquals("0.0", ads.getNgsEcpm());
        ads.showInterstitial("ngs", replies::add);
        idleFor(2);
        // The callback gets show and then success, in that order.
        assertEquals(List.of("show", "success"), replies);
        assertTrue(sent("PluginMgr.OnReceiveEvent(1313|ad_show&ngs&stand-in)"));
        assertTrue(sent("PluginMgr.OnReceiveEvent(280|ngs&0.004&default)"));
        assertTrue(sent("PluginMgr.OnReceiveEvent(1313|ad_close&ngs&stand-in)"));
        // A single Adjust revenue entry: admob_sdk, 0.004 USD, the ad source, and then the ad unit
        // id twice.
        assertEquals(List.of("admob_sdk 0.004 USD stand-in " + UNIT + "1033173712 " + UNIT + "1033173712"),
                Adjust.adRevenues);
        // The next interstitial is ready and priced at what the last one paid.
        assertEquals("0.004", ads.getNgsEcpm());

        // Runs the video check shared with the MAX test on the same ads instance.
        FineAdsRoutingTest.videoPostsTheRunningTotal(ads);
    }

    @Test
    public void videoRewardsAndItsRevenueReachesAdjustAndFirebase() throws Exception {
        loadAds();
        ads.showVideo("video", replies::add);
        idleFor(2);
        assertEquals(List.of("show", "success"), replies);
        assertTrue(sent("PluginMgr.OnReceiveEvent(1313|ad_reward&video&stand-in)"));
        // Event 289 carries the video's revenue of 0.012 in USD.
        assertTrue(sent("PluginMgr.OnReceiveEvent(289|AD&0.012&USD)"));
        assertTrue(sent("PluginMgr.OnReceiveEvent(1313|ad_close&video&stand-in)"));
        // The revenue reaches Adjust once and Firebase as a single ad_impression that names the
        // rewarded unit.
        assertEquals(1, Adjust.adRevenues.size());
        assertEquals(List.of("ad_impression {ad_format=video, ad_platform=admob, ad_source=stand-in, ad_unit_name="
                + UNIT + "5224354917, currency=USD, value=0.012}"), FirebaseAnalytics.events);

        // The next video, closed before its reward, ends with cancel.
        replies.clear();
        ads.showVideo("video", replies::add);
        // idleFor(0) runs only what is already posted, so the ad shows. Closing it before any
        // reward leaves cancel as the only reply.
        idleFor(0);
        Ad.close();
        assertEquals(List.of("cancel"), replies);
    }

    private String[] utcTime() throws InterruptedException {
        // getUTCTime may answer on another thread, so the reply goes through a one-slot queue, and
        // the wait is capped at ten seconds.
        BlockingQueue<String[]> answer = new ArrayBlockingQueue<>(1);
        ads.getUTCTime((date, utc) -> answer.add(new String[]{date, utc}));
        return answer.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void utcTimeComesFromTheTimeServer() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back for the time.host
        // property.
        HttpServer server = TimeServer.start(0);
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("time.host", address);
        try {
            long now = System.currentTimeMillis() / 1000;
            long utc = Long.parseLong(utcTime()[1]);
            // Allows up to two seconds between the server's time and the local clock, both counted
            // in seconds since the epoch.
            assertTrue(utc + " vs " + now, Math.abs(utc - now) <= 2);
            // Once the server is stopped the fetch fails, and the answer is #DEFAULT#.
            server.stop(0);
            assertEquals("#DEFAULT#", utcTime()[1]);
        } finally {
            System.clearProperty("time.host");
            // Stopping the server again in finally covers a failure that happens before the first
            // stop.
            server.stop(0);
        }
    }
}
