/*
 * Checks that PluginMgr's start fetches the operation parameters and the A/B test from the server
 * RemoteConfigTestBase runs. A/B values stay "" until setABTestEnble, and abTesttranEven then
 * tracks the experiment "exp1/b" from FIRST.
 */
package com.zenratra.sdk.cconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenratra.sdk.dataacqu.YFDataAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigFetchTest extends RemoteConfigTestBase {
    @Test
    public void startFetchesConfigOperationParamsAndABTest() throws Exception {
        assertEquals("", mgr.GetConfigValue("unknown"));
        await(() -> "hi".equals(YFRemoteConfig.getInstance().getOptConfigValue("notice")));

        assertEquals("", mgr.getABTestValue("btn"));
        mgr.setABTestEnble();
        await(() -> "red".equals(mgr.getABTestValue("btn")));
        mgr.abTesttranEven("btn");
        assertTrue(YFDataAgent.tracked.contains("abtest exp1/b"));
    }
}
