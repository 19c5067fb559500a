/*
 * Checks FineAdsMgr when it serves ads through MAX, started with region RU. It covers every ad
 * format loading, the destroy dropping the loaded ads, timed banner refresh that stops while
 * paused, and the separate interstitial slots. It also covers rewarded video, the splash, native
 * placement, a failing bidding unit and the mediation debugger. Setup reuses
 * FineAdsRoutingTest.start, and the tests move the main looper with idleFor and loadAds. count
 * gives how often an exact message reached the game, which the refresh and retry checks need
 * because those messages repeat.
 */
package com.alvelix.plugin.customize.fineAds;

import static com.alvelix.plugin.customize.fineAds.FineAdsRoutingTest.idleFor;
import static com.alvelix.plugin.customize.fineAds.FineAdsRoutingTest.loadAds;
import static com.alvelix.plugin.customize.fineAds.FineAdsRoutingTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.alvelix.plugin.PluginMgr;
import com.applovin.mediation.ads.FullscreenAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The MAX side of FineAdsMgr, started from PluginMgr with the region RU. */
@RunWith(RobolectricTestRunner.class)
public class FineAdsMaxTest {
    private ActivityController<PluginMgr> controller;
    private FineAdsMgr ads;
    private final List<String> replies = new ArrayList<>();
    private final List<Boolean> answers = new ArrayList<>();

    @Before
    public void start() throws Exception {
        controller = FineAdsRoutingTest.start("RU");
        ads = FineAdsMgr.getInstance();
    }

    private static int count(String event) {
        // frequency counts exact matches only, so each refresh or failed load adds one.
        synchronized (UnityPlayer.class) {
            return Collections.frequency(UnityPlayer.messages, "PluginMgr.OnReceiveEvent(" + event + ")");
        }
    }

    @After
    public void stop() {
        // The destroy test tears the activity down itself and sets the controller to null, so the
        // teardown is skipped in that case.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void everyFormatLoadsAfterTheStartAndTheDestroyDropsThem() throws Exception {
        assertFalse(ads.hasVideo("video"));
        ads.showVideo("video", replies::add);
        assertEquals(List.of("cancel"), replies);
        loadAds();
        assertTrue(ads.hasVideo("video"));
        assertTrue(ads.hasVideo("no_video"));
        assertTrue(ads.hasInterstitial("ngs"));
        assertTrue(ads.hasInterstitial("ngs_video"));
        assertTrue(ads.hasBanner());
        assertTrue(ads.hasNative("native"));
        // The prices are read from the loaded ads: 0.012 for video and 0.004 for interstitials.
        assertEquals("0.012", ads.getVideoEcpm());
        assertEquals("0.004", ads.getNgsEcpm());
        // Destroying the activity must drop the loaded ads, so nothing is ready afterwards.
        controller.pause().stop().destroy();
        controller = null;
        assertFalse(ads.hasVideo("video"));
        assertFalse(ads.hasBanner());
    }

    @Test
    public void bannerShowsInTheUnityPlayerHidesAndRefreshesOnlyWhileResumed() throws Exception {
        loadAds();
        ads.showBanner(controller.get(), true, null);
        idleFor(1);
        View banner = controller.get().getUnityPlayer().getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(50, ads.getBannerHeight());
        // Ten more seconds bring one refresh, and with it a second revenue message.
        assertEquals(1, count("280|banner&2.0E-4&default"));
        idleFor(10);
        assertEquals(2, count("280|banner&2.0E-4&default"));
        // While the activity is paused, 30 seconds pass without a refresh.
        controller.pause();
        idleFor(30);
        assertEquals(2, count("280|banner&2.0E-4&default"));
        // After resume, 11 seconds give exactly one more refresh, so the time spent paused is not
        // made up with extra refreshes.
        controller.resume();
        idleFor(11);
        assertEquals(3, count("280|banner&2.0E-4&default"));
        ads.hideBanner(controller.get());
        idleFor(1);
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void interstitialShowsPaysClosesAndOpsIsItsOwnSlot() throws Exception {
        loadAds();
        // Showing ngs_video takes that slot's ad, while ngs keeps its own, so the two placements
        // load apart.
        ads.showInterstitial("ngs_video", replies::add);
        assertFalse(ads.hasInterstitial("ngs_video"));
        assertTrue(ads.hasInterstitial("ngs"));
        idleFor(2);
        assertEquals(List.of("show", "success"), replies);
        assertTrue(sent("PluginMgr.OnReceiveEvent(1313|ad_show&ngs&stand-in)"));
        assertTrue(sent("PluginMgr.OnReceiveEvent(280|ngs&0.004&default)"));
        assertTrue(sent("PluginMgr.OnReceiveEvent(1313|ad_close&ngs&stand-in)"));
        // The game messages name the ad ngs, but the Adjust entry names the max-interstitial-ops
        // unit that served it.
        assertEquals(List.of("applovin_max_sdk 0.004 USD stand-in max-interstitial-ops stand-in"), Adjust.adRevenues);
        // The closed slot loads its next ad.
        assertTrue(ads.hasInterstitial("ngs_video"));

        // The same shared video check as in the AdMob test.
        FineAdsRoutingTest.videoPostsTheRunningTotal(ads);
    }

    @Test
    public void videoRewardsAndItsRevenueReachesAdjustAndFirebase() throws Exception {
        loadAds();
        ads.showVideo("video", replies::add);
        idleFor(2);
        assertEquals(List.of("show", "success"), replies);
        assertTrue(sent("PluginMgr.OnReceiveEvent(1313|ad_reward&video&stand-in)"));
        assertTrue(sent("PluginMgr.OnReceiveEvent(289|AD&0.012&USD)"));
        assertTrue(sent("PluginMgr.OnReceiveEvent(1313|ad_close&video&stand-in)"));
        // The Adjust and Firebase entries both name the max-reward unit.
        assertEquals(List.of("applovin_max_sdk 0.012 USD stand-in max-reward stand-in"), Adjust.adRevenues);
        assertEquals(List.of("ad_impression {ad_format=video, ad_platform=max, ad_source=stand-in, ad_unit_name="
                + "max-reward, currency=USD, value=0.012}"), FirebaseAnalytics.events);

        // The next video, closed before its reward, ends with cancel.
        replies.clear();
        ads.showVideo("video", replies::add);
        idleFor(0);
        // FullscreenAd.close ends the shown video before any reward is given.
        FullscreenAd.close();
        assertEquals(List.of("cancel"), replies);
    }

    @Test
    public void splashShowsOnceReadyAndTellsWhenItCloses() throws Exception {
        // Before loadAds the splash is not ready and answers false at once.
        ads.showSplash("splash", answers::add);
        assertEquals(List.of(false), answers);
        loadAds();
        // Once loaded, the splash shows and answers true when it closes, so answers ends as false,
        // true.
        ads.showSplash("splash", answers::add);
        idleFor(2);
        assertEquals(List.of(false, true), answers);
        assertTrue(sent("PluginMgr.OnReceiveEvent(280|splash&0.003&default)"));
    }

    @Test
    public void nativeShowsAtItsPlaceThenHidesAndReloads() throws Exception {
        loadAds();
        // Places the native view at the top start corner with x 10, y 20 and width 300. The
        // callback gets true once the view is shown.
        ads.showNative(controller.get(), Gravity.TOP | Gravity.START, 10, 20, 300, "0", answers::add);
        idleFor(1);
        assertEquals(List.of(true), answers);
        // Showing uses up the loaded native ad, so none is ready until the hide reloads one.
        assertFalse(ads.hasNative("native"));
        UnityPlayer player = controller.get().getUnityPlayer();
        // The native view is added as the player's last child.
        TextView view = (TextView) player.getChildAt(player.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // The width of 300 and the margins of 10 and 20 come straight from the width, x and y of
        // the show call.
        assertEquals(List.of(300, 10, 20), List.of(params.width, params.leftMargin, params.topMargin));
        assertTrue(sent("PluginMgr.OnReceiveEvent(280|native&0.001&default)"));
        ads.hideNative(controller.get());
        idleFor(1);
        // Hiding removes the view from its parent and loads a new native ad.
        assertEquals(null, view.getParent());
        assertTrue(ads.hasNative("native"));
    }

    @Test
    public void emptyAdUnitFailsItsLoadWhileTheOtherBiddingUnitServes() throws Exception {
        loadAds();
        // The video placement gets two units, an empty one and max-reward-b. updateFreeBidding
        // applies this before startLoadAds reloads.
        ads.setMultiAdUnits("{\"video\":[\"\",\"max-reward-b\"]}");
        ads.updateFreeBidding();
        ads.startLoadAds();
        idleFor(1);
        // The load of the empty unit fails, and ad_load_failed is reported for video with -1.
        assertTrue(sent("PluginMgr.OnReceiveEvent(1313|ad_load_failed&video&-1)"));
        assertTrue(ads.hasVideo("video"));
        ads.showVideo("video", replies::add);
        idleFor(2);
        // Only the working unit served the video, as its revenue entry shows.
        assertEquals(List.of("applovin_max_sdk 0.012 USD stand-in max-reward-b stand-in"), Adjust.adRevenues);
        // The failed unit tries again after 2 seconds, then 4.
        idleFor(6);
        // The first failure plus the two retries make three within the six seconds.
        assertEquals(3, count("1313|ad_load_failed&video&-1"));
    }

    @Test
    public void mediationDebuggerOpens() throws Exception {
        loadAds();
        ads.showMediationDebugger();
        // The debugger is expected to appear as a showing alert dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
