/*
 * These tests check how PluginMgr's start makes FineAdsMgr choose its mediation platform under
 * Robolectric. The region comes from the yf.region system property: RU gives MAX and other regions
 * give ADMOB. A choice already saved under FINE_ADS_MEDIATION_PLATFORM wins over the region, and
 * with no region the choice falls to ADMOB after 15 seconds. start resets the managers' static
 * instances and clears the static lists of events, revenue and game messages, so each test begins
 * from a fresh state. The helpers then drive the main looper and poll UnityPlayer.messages until
 * the ads' start event "288|true" reaches the game.
 */
package com.alvelix.plugin.customize.fineAds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.utility.SPUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** FineAdsMgr's choice between AdMob and MAX, as PluginMgr's start makes it. */
@RunWith(RobolectricTestRunner.class)
public class FineAdsRoutingTest {
    /**
     * SPUtils key of the saved platform; the tests read it with "" as default, so "" means no
     * choice has been made yet.
     */
    private static final String PLATFORM_KEY = "FINE_ADS_MEDIATION_PLATFORM";
    private ActivityController<PluginMgr> controller;

    /**
     * Starts PluginMgr afresh (new ads managers, no messages or revenue kept) with the region that
     * the analytics answers.
     */
    static ActivityController<PluginMgr> start(String region) throws Exception {
        Adjust.adRevenues.clear();
        FirebaseAnalytics.events.clear();
        // Setting each static instance to null makes getInstance build a new manager, so nothing
        // chosen or loaded in an earlier test carries over.
        for (Class<?> manager : new Class<?>[]{FineAdsMgr.class, AdmobMgr.class, MaxMgr.class, MultiAdUnitsMgr.class}) {
            Field instance = manager.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Locked on UnityPlayer.class as in sent, because messages can arrive from AdMob's init
        // thread.
        synchronized (UnityPlayer.class) {
            UnityPlayer.messages.clear();
        }
        // A null region leaves the property unset, which is the case the fifteen-second fallback
        // test needs.
        if (region != null) System.setProperty("yf.region", region);
        try {
            return Robolectric.buildActivity(PluginMgr.class).setup();
        } finally {
            // Cleared in finally so the region cannot leak into the next test, even when setup
            // throws.
            System.clearProperty("yf.region");
        }
    }

    /** Runs the main looper until the game got the message (AdMob's init runs on a thread). */
    static void idleUntilSent(String event) throws InterruptedException {
        String message = "PluginMgr.OnReceiveEvent(" + event + ")";
        // At most 200 rounds of idle plus a 10 ms sleep, about 2 seconds of real time, because a
        // message posted from another thread only shows up after real time has passed.
        for (int i = 0; i < 200 && !sent(message); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(message, sent(message));
    }

    /** Waits for the ads' start (288) and their first loads. */
    static void loadAds() throws InterruptedException {
        idleUntilSent("288|true");
        // One second of looper time covers the first loads that answer after a delay, such as a
        // MAX load's 200 ms.
        idleFor(1);
    }

    static boolean sent(String message) {
        synchronized (UnityPlayer.class) {
            return UnityPlayer.messages.contains(message);
        }
    }

    /**
     * After one 0.004 interstitial, which is kept below Firebase's 0.01, a video posts the running
     * total to Firebase.
     */
    static void videoPostsTheRunningTotal(FineAdsMgr ads) {
        assertTrue(FirebaseAnalytics.events.isEmpty());
        ads.showVideo("video", null);
        idleFor(2);
        String posted = FirebaseAnalytics.events.get(0);
        // The regex keeps the text between "value=" and the closing brace. The expected 0.016 is
        // the held-back 0.004 plus 0.012 from the video.
        assertEquals(posted, 0.016, Double.parseDouble(posted.replaceAll(".*value=(.*)}", "$1")), 1e-6);
    }

    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @After
    public void stop() {
        // Ends the activity's lifecycle before the next test builds another one.
        controller.pause().stop().destroy();
    }

    @Test
    public void regionRuChoosesMaxAndSavesIt() throws Exception {
        controller = start("RU");
        // The platform is already saved when setup returns, before the ads' start event has been
        // sent.
        assertEquals("MAX", SPUtils.getInstance().getString(PLATFORM_KEY, ""));
        idleUntilSent("288|true");
        Field admob = AdmobMgr.class.getDeclaredField("instance");
        admob.setAccessible(true);
        // On the MAX route AdmobMgr is never created, so the instance that start set to null stays
        // null.
        assertNull(admob.get(null));
    }

    @Test
    public void otherRegionChoosesAdmob() throws Exception {
        controller = start("US");
        assertEquals("ADMOB", SPUtils.getInstance().getString(PLATFORM_KEY, ""));
        idleUntilSent("288|true");
    }

    @Test
    public void savedChoiceWinsOverTheRegion() throws Exception {
        // Written straight into the "alvelix_plugin" preferences, which SPUtils then reads back.
        RuntimeEnvironment.getApplication().getSharedPreferences("alvelix_plugin", Context.MODE_PRIVATE)
                .edit().putString(PLATFORM_KEY, "ADMOB").commit();
        controller = start("RU");
        idleUntilSent("288|true");
        assertEquals("ADMOB", SPUtils.getInstance().getString(PLATFORM_KEY, ""));
    }

    @Test
    public void noRegionFallsBackToAdmobAfterFifteenSeconds() throws Exception {
        controller = start(null);
        List<String> replies = new ArrayList<>();
        FineAdsMgr.getInstance().showVideo("video", replies::add);
        // Before any platform is chosen, a video request is answered at once with "cancel".
        assertEquals(List.of("cancel"), replies);
        // At 14 seconds nothing is saved yet; one more second reaches the 15-second fallback.
        idleFor(14);
        assertEquals("", SPUtils.getInstance().getString(PLATFORM_KEY, ""));
        idleFor(1);
        assertEquals("ADMOB", SPUtils.getInstance().getString(PLATFORM_KEY, ""));
        idleUntilSent("288|true");
    }
}
