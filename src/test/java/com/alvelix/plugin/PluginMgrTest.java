/*
 * Drives PluginMgr's startup under Robolectric and checks what its parts hand on: the activity's
 * view, events forwarded to the game, analytics calls, the region lookup and a tapped
 * notification. Each test starts from emptied message and analytics lists, so the assertions see
 * only what that test's own setup and calls produced. Results are read straight after each call,
 * so these calls are expected to take effect before they return.
 */
package com.alvelix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.alvelix.plugin.customize.easPro.EASProMgr;
import com.alvelix.plugin.customize.push.GameNotification;
import com.alvelix.plugin.system.EventSystem;
import com.unity3d.player.UnityPlayer;
import com.zenratra.sdk.dataacqu.YFDataAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PluginMgrTest {
    private ActivityController<PluginMgr> controller;
    private PluginMgr activity;

    @Before
    public void start() {
        // Both recorded lists are static and outlive a test, so they are cleared before setup,
        // which can itself add messages.
        UnityPlayer.messages.clear();
        YFDataAgent.tracked.clear();
        controller = Robolectric.buildActivity(PluginMgr.class).setup();
        activity = controller.get();
    }

    @Test
    public void startShowsTheUnityPlayer() {
        // The singleton is expected to be the very activity Robolectric built, so it must be set
        // while the activity is created.
        assertSame(activity, PluginMgr.getInstance());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The player view is expected as the first child of the content frame.
        assertSame(activity.getUnityPlayer(), content.getChildAt(0));
    }

    @Test
    public void eventReachesTheGame() {
        // The event id and its payload go in separately and must reach the game as one message,
        // with a bar between id and payload.
        EventSystem.getInstance().onReceiveEvent(9490, "true");
        // The analytics init's message is sent at the start; the cloud-save login's may follow.
        synchronized (UnityPlayer.class) {
            // The list is read under the lock on UnityPlayer.class because messages may be added
            // from other threads. containsAll is used because the order of messages and any extra
            // ones are not fixed.
            assertTrue(UnityPlayer.messages.containsAll(Arrays.asList(
                    "PluginMgr.OnReceiveEvent(1045|)", "PluginMgr.OnReceiveEvent(9490|true)")));
        }
    }

    @Test
    public void eventsReachTheAnalytics() {
        EASProMgr mgr = EASProMgr.getInstance();
        // postEvent takes event_id out of the JSON and records the remaining fields as the event's
        // properties. The next call has no event_id and is expected to record nothing, so the list
        // holds three entries, not four.
        mgr.postEvent("{\"event_id\":\"level_end\",\"level\":3}");
        mgr.postEvent("{\"level\":4}");
        mgr.postEventByUser("{\"coins\":10}");
        mgr.setExitTime(42);
        assertEquals(Arrays.asList("event level_end {level=3}", "user_set {coins=10}", "exit_time 42"),
                YFDataAgent.tracked);
    }

    @Test
    public void regionIsLookedUpOnceAndKept() {
        System.setProperty("yf.region", "US");
        try {
            // The first call returns empty and the second returns US, even though the property was
            // changed to RU in between. So the first value looked up is the one kept for the rest
            // of the process.
            assertEquals("", EASProMgr.getInstance().getRegoin());
            System.setProperty("yf.region", "RU");
            assertEquals("US", EASProMgr.getInstance().getRegoin());
        } finally {
            // Cleared in finally so that a failed assertion cannot leak the region into later
            // tests in the same JVM.
            System.clearProperty("yf.region");
        }
    }

    /** A tap reaches the running, singleTask PluginMgr through onNewIntent. */
    @Test
    public void tappedNotificationReachesTheGameWithItsOwnId() {
        // Two notifications with different ids make sure the tapped one carries its own id, not
        // the id of the last one posted.
        GameNotification.doNotify(activity, "First", "Text", 101);
        GameNotification.doNotify(activity, "Second", "Text", 102);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(102);
        assertEquals("Second", notification.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent is what the notification's PendingIntent would start, so its component
        // must name PluginMgr.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PluginMgr.class.getName(), opened.getComponent().getClassName());
        // Delivering it to the already created activity checks that the activity adopts it as its
        // current intent, so getIntent shows the tapped notification's extras.
        controller.newIntent(opened);
        assertEquals(102, activity.getIntent().getIntExtra("NotificationId", -1));
        assertTrue(activity.getIntent().getBooleanExtra("ForNotification", false));
    }
}
