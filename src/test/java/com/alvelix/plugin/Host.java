/*
 * The host's part for the README's start command (mvn -B test -Dtest=Host): builds PluginMgr under
 * Robolectric, runs its lifecycle (with the ads' start) and prints what reached UnitySendMessage,
 * and with -Dcconfig.host the config values fetched from that server. Not run by mvn test.
 */
package com.alvelix.plugin;

import com.alvelix.plugin.customize.easPro.EASProMgr;
import com.unity3d.player.UnityPlayer;
import com.zenratra.sdk.cconfig.YFRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Host {
    @Test
    public void run() throws InterruptedException {
        ActivityController<PluginMgr> controller = Robolectric.buildActivity(PluginMgr.class).setup();
        ShadowLooper.idleMainLooper();
        // Runs the clock past the ads' 15-second wait for a region, then gives AdMob's start (on
        // its own thread) and its first loads time to finish.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        if (System.getProperty("cconfig.host") != null) {
            // Gives the first fetch from the config server time to arrive.
            for (int i = 0; i < 100 && YFRemoteConfig.getInstance().getAllConfigKey().isEmpty(); i++) Thread.sleep(100);
            for (String key : YFRemoteConfig.getInstance().getAllConfigKey()) {
                System.out.println("Config " + key + " = " + EASProMgr.getInstance().GetConfigValue(key));
            }
        }
        controller.pause().stop().destroy();
        System.out.println("Sent to the game: " + UnityPlayer.messages.size() + " message(s)");
        for (String message : UnityPlayer.messages) {
            System.out.println("  " + message);
        }
    }
}
