/*
 * The host's part for the README's start command (mvn -B test -Dtest=Host): builds PluginMgr under
 * Robolectric, runs its lifecycle and prints what reached UnitySendMessage. Not run by mvn test.
 */
package com.alvelix.plugin;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Host {
    @Test
    public void run() {
        ActivityController<PluginMgr> controller = Robolectric.buildActivity(PluginMgr.class).setup();
        ShadowLooper.idleMainLooper();
        controller.pause().stop().destroy();
        System.out.println("Sent to the game: " + UnityPlayer.messages.size() + " message(s)");
        for (String message : UnityPlayer.messages) {
            System.out.println("  " + message);
        }
    }
}
