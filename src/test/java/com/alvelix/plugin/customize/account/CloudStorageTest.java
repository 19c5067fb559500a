/*
 * Checks cloud saves, archives, social binding and email accounts against a CloudStorage that
 * setup has logged in twice. Its static helpers reset the singleton by reflection and poll the
 * recorded game messages, and CloudStorageGuestTest reuses them. Tests read results both from
 * CloudStorage's getters and from those messages. Results are read straight after each call, so
 * upload, query and delete are expected to finish before they return.
 */
package com.alvelix.plugin.customize.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvelix.plugin.PluginMgr;
import com.unity3d.player.UnityPlayer;
import com.zenratra.auth.YFAuthAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts PluginMgr, whose login runs on CloudStorage's timer, then starts CloudStorage again as the
 * next app start would, so that it logs in by the user id kept and compares the saves.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageTest {
    private CloudStorage storage;

    @Before
    public void loginTwice() throws Exception {
        // The singleton is reset first because an earlier test in this JVM may have left a
        // logged-in instance behind.
        forgetCloudStorage();
        Robolectric.buildActivity(PluginMgr.class).setup();
        awaitMessage("9526|true");
        restart();
        // The save keys are given as one comma-separated string.
        storage.init("a,b");
    }

    static void forgetCloudStorage() throws Exception {
        // The field is cleared through reflection so that the next getInstance builds a fresh
        // CloudStorage.
        Field instance = CloudStorage.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Old messages are cleared as well, so awaitMessage cannot be satisfied by the previous
        // login.
        synchronized (UnityPlayer.class) {
            UnityPlayer.messages.clear();
        }
    }

    static void awaitMessage(String event) throws InterruptedException {
        String message = "PluginMgr.OnReceiveEvent(" + event + ")";
        // Polls up to 100 times, 50 ms apart, which is about five seconds. It then asserts, so a
        // missing message fails with its own text.
        for (int i = 0; i < 100 && !sent(message); i++) Thread.sleep(50);
        assertTrue(message, sent(message));
    }

    static boolean sent(String message) {
        synchronized (UnityPlayer.class) {
            return UnityPlayer.messages.contains(message);
        }
    }

    private void restart() throws Exception {
        forgetCloudStorage();
        storage = CloudStorage.getInstance();
        // Called as an app start would call it, so the login runs again, and the test waits for
        // its success event.
        storage.onApploctionCreated(PluginMgr.getInstance().getApplication());
        awaitMessage("9526|true");
    }

    @Test
    public void uploadThenQueryGivesBackTheData() {
        storage.setData("a", "1");
        storage.upload();
        storage.queryCloudStorage();
        assertTrue(sent("PluginMgr.OnReceiveEvent(9493|true)"));
        // The game storage joins each key to its value with a run of = signs. With a set to 1 it
        // reads as shown.
        assertEquals("a===================1", storage.getGameStorage());
    }

    @Test
    public void secondArchiveKeepsItsOwnData() {
        String uid = storage.getUserId();
        storage.setData("a", "1");
        storage.upload();
        storage.setData("a", "2");
        // Archive 1 of the same user is written with 2 while archive 0 keeps 1. Querying each
        // archive in turn shows that the two are stored apart.
        storage.upload(uid, 1);
        storage.queryCloudStorage(uid, 1);
        assertEquals("a===================2", storage.getGameStorage());
        storage.queryCloudStorage(uid, 0);
        assertEquals("a===================1", storage.getGameStorage());
    }

    @Test
    public void deleteRemovesTheArchive() {
        storage.setData("a", "1");
        storage.upload();
        // After the delete, the query is expected to send event 9494 with true and to leave the
        // game storage empty.
        storage.delete();
        storage.queryCloudStorage();
        assertTrue(sent("PluginMgr.OnReceiveEvent(9494|true)"));
        assertEquals("", storage.getGameStorage());
    }

    @Test
    public void deletingAnArchiveDropsItsCloudSave() {
        String uid = storage.getUserId();
        storage.setData("a", "1");
        storage.upload(uid, 1);
        storage.delete(uid, 1);
        storage.queryCloudStorage(uid, 1);
        assertTrue(sent("PluginMgr.OnReceiveEvent(9494|true)"));
        assertEquals("", storage.getGameStorage());
    }

    @Test
    public void chooseStorageSwitchesTheCopy() throws Exception {
        storage.setData("a", "cloud");
        storage.upload();
        storage.setData("a", "local");
        restart();
        assertTrue(sent("PluginMgr.OnReceiveEvent(9504|3)"));
        storage.chooseStorage(false);
        assertEquals("cloud", storage.getData("a"));
        storage.chooseStorage(true);
        assertEquals("local", storage.getData("a"));
        restart();
        assertTrue(sent("PluginMgr.OnReceiveEvent(9504|0)"));
    }

    @Test
    public void startAfterSocialBindingQueriesTheCloud() throws Exception {
        storage.setData("a", "1");
        storage.upload();
        // Binds the user to a social id. After the restart, the init is expected to query the
        // cloud, sending 9521 with true and 9523 with 1, and to load the uploaded save.
        storage.registWithSocial("100012345678901");
        restart();
        storage.init("a,b");
        assertTrue(sent("PluginMgr.OnReceiveEvent(9521|true)"));
        assertTrue(sent("PluginMgr.OnReceiveEvent(9523|1)"));
        assertEquals("a===================1", storage.getGameStorage());
    }

    /** A social login that fails (its binding is gone for a while) is tried again by the timer. */
    @Test
    @SuppressWarnings("unchecked")
    public void failedSocialLoginIsTriedAgain() throws Exception {
        storage.registWithSocial("100012345678901");
        // The static binding map is copied and then emptied by reflection, so the next login by
        // the social id fails.
        Field field = YFAuthAgent.class.getDeclaredField("socialBindings");
        field.setAccessible(true);
        Map<String, String> bindings = (Map<String, String>) field.get(null);
        Map<String, String> kept = new HashMap<>(bindings);
        bindings.clear();
        forgetCloudStorage();
        CloudStorage.getInstance().onApploctionCreated(PluginMgr.getInstance().getApplication());
        // A second without the success message shows that the first attempt failed. Putting the
        // bindings back then lets a later timed attempt succeed.
        Thread.sleep(1000);
        assertFalse(sent("PluginMgr.OnReceiveEvent(9526|true)"));
        bindings.putAll(kept);
        awaitMessage("9526|true");
    }

    @Test
    public void accountVerifiesOnlyTheIssuedCode() {
        AccountAgent agent = AccountAgent.getInstance();
        List<String> results = new ArrayList<>();
        agent.accountRegist("p@example.com", results::add);
        // The reply starts with the registration request id, before the &&& separator.
        String regReqId = results.get(0).split("&&&")[0];
        String code = YFAuthAgent.sentCodes.get("p@example.com");
        // The wrong code is built to differ from the issued one: 000001 when the code is 000000,
        // otherwise 000000. That attempt must fail with 4004.
        agent.accountVerify(code.equals("000000") ? "000001" : "000000", regReqId, results::add);
        agent.accountVerify(code, regReqId, results::add);
        agent.accountQuery(results::add);
        assertEquals("=======4004", results.get(1));
        // The right code gives 0, the user id and archive 0, followed by status 0 after the
        // ======= separator. The query then reports the verified address with 0.
        assertEquals("0&&&" + storage.getUserId() + "&&&0=======0", results.get(2));
        assertEquals("p@example.com&&&0", results.get(3));
    }
}
