package com.alvelix.plugin.customize.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alvelix.plugin.PluginMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first start on a device: its own JVM, since the sign-in stand-in keeps users per process. */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageGuestTest {
    @Test
    public void guestLoginGivesAUserId() throws Exception {
        Robolectric.buildActivity(PluginMgr.class).setup();
        CloudStorageTest.awaitMessage("9526|true");
        CloudStorageTest.awaitMessage("9523|-1");
        assertFalse(CloudStorage.getInstance().getUserId().isEmpty());
        assertEquals(0, CloudStorage.getInstance().getArchiveId());
    }
}
