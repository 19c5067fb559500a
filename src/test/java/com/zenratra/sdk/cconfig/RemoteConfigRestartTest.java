/*
 * Checks that level_max keeps its stored value of 30 when the server is down and a poll fails. It
 * also checks that the value comes back after a restart, where the in-memory map is cleared and
 * initCofig runs again with the server still stopped.
 */
package com.zenratra.sdk.cconfig;

import static org.junit.Assert.assertEquals;

import com.alvelix.plugin.PluginMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigRestartTest extends RemoteConfigTestBase {
    @Test
    public void anUnreachableServerAndARestartKeepTheStoredConfig() throws Exception {
        server.stop(0);
        poll();
        // Two seconds give the failed poll time to finish before the value is checked.
        Thread.sleep(2000);
        assertEquals("30", mgr.GetConfigValue("level_max"));

        // A restart: the published values are gone from memory and init runs again.
        Field published = YFRemoteConfig.class.getDeclaredField("publishedEntryMap");
        published.setAccessible(true);
        ((Map<?, ?>) published.get(null)).clear();
        YFRemoteConfig.isCcable = false;
        YFRemoteConfig.getInstance().initCofig(PluginMgr.getInstance().getApplication());
        await(() -> "30".equals(mgr.GetConfigValue("level_max")));
    }
}
