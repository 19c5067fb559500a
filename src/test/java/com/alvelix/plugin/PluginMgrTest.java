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

import com.alvelix.plugin.customize.push.GameNotification;
import com.alvelix.plugin.system.EventSystem;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginMgrTest {
    private PluginMgr activity;

    @Before
    public void start() {
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(PluginMgr.class).setup().get();
    }

    @Test
    public void startShowsTheUnityPlayer() {
        assertSame(activity, PluginMgr.getInstance());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.getUnityPlayer(), content.getChildAt(0));
    }

    @Test
    public void eventReachesTheGame() {
        EventSystem.getInstance().onReceiveEvent(9490, "true");
        assertEquals("PluginMgr.OnReceiveEvent(9490|true)", UnityPlayer.messages.get(0));
    }

    @Test
    public void notificationOpensPluginMgr() {
        GameNotification.doNotify(activity, "Title", "Text", 7);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PluginMgr.class.getName(), opened.getComponent().getClassName());
        assertEquals(7, opened.getIntExtra("NotificationId", 0));
        assertTrue(opened.getBooleanExtra("ForNotification", false));
    }
}
