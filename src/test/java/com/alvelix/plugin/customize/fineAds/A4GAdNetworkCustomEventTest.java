/*
 * Checks that the mediation adapter reports its start as done straight away, and which version
 * numbers it gives for itself and for the network SDK.
 */
package com.alvelix.plugin.customize.fineAds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.VersionInfo;

import org.junit.Test;

import java.util.Collections;

/** The ads SDK's calls on the mediation adapter. */
public class A4GAdNetworkCustomEventTest {
    private static int[] parts(VersionInfo version) {
        return new int[]{version.getMajorVersion(), version.getMinorVersion(), version.getMicroVersion()};
    }

    @Test
    public void initializeSucceedsAndVersionsAnswer() {
        A4GAdNetworkCustomEvent adapter = new A4GAdNetworkCustomEvent();
        boolean[] succeeded = {false};
        // A null context is passed, so initialize is expected to call back without using it. The
        // flag is read right after the call, so the callback must run synchronously.
        adapter.initialize(null, () -> succeeded[0] = true, Collections.emptyList());
        assertTrue(succeeded[0]);
        assertArrayEquals(new int[]{1, 0, 9}, parts(adapter.getVersionInfo()));
        assertArrayEquals(new int[]{0, 0, 0}, parts(adapter.getSDKVersionInfo()));
    }
}
