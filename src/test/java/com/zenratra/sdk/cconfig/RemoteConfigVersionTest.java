/*
 * Checks the poll's version check. A file whose value and updateTime change while version stays 1
 * is not fetched. Version 2 is fetched and merged into the stored values.
 */
package com.zenratra.sdk.cconfig;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigVersionTest extends RemoteConfigTestBase {
    @Test
    public void aNewVersionIsFetchedAndMergedTheSameOneIsNot() throws Exception {
        write(FIRST.replace("\"30\"", "\"35\"").replace("100", "150"));
        poll();
        Thread.sleep(2000);
        // Still 30 after the wait, because the version stayed 1 and the changed file was never
        // fetched.
        assertEquals("30", mgr.GetConfigValue("level_max"));

        // An empty value with an unchanged vt keeps the stored one.
        write("{\"version\":2,\"updateTime\":200,\"data\":[{\"k\":\"level_max\",\"v\":\"40\",\"vt\":\"2\"},"
                + "{\"k\":\"bonus\",\"v\":\"\",\"vt\":\"1\"}]}");
        poll();
        await(() -> "40".equals(mgr.GetConfigValue("level_max")));
        assertEquals("5", mgr.GetConfigValue("bonus"));
    }
}
