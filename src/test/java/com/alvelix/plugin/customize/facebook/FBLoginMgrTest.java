/*
 * Runs Facebook sign-in through the screen that fbLogin opens. It then checks the token reply, the
 * user and friends info, logout, session expiry and the key-hash log. Each test clears the sign-in
 * users, starts PluginMgr and logs out at once, so no session carries over from an earlier test.
 * signIn fills in or cancels the form and feeds the screen's result back to PluginMgr.
 */
package com.alvelix.plugin.customize.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alvelix.plugin.PluginMgr;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Date;
import java.util.List;

/** Facebook sign-in as PluginMgr's start joins it. */
@RunWith(RobolectricTestRunner.class)
public class FBLoginMgrTest {
    private ActivityController<PluginMgr> controller;
    private PluginMgr activity;
    private final FBLoginMgr mgr = FBLoginMgr.getInstance();

    @Before
    public void start() {
        synchronized (UnityPlayer.class) {
            UnityPlayer.messages.clear();
        }
        // The user list is static, so it is emptied before each start; the friends check counts on
        // only this test's users.
        FacebookActivity.users.clear();
        controller = Robolectric.buildActivity(PluginMgr.class).setup();
        activity = controller.get();
        // Logging out first drops any current token that an earlier test left set.
        mgr.fbLogOut();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    /** The payload of the newest message of this event that the game got, or null. */
    private static String lastSent(int event) {
        String prefix = "PluginMgr.OnReceiveEvent(" + event + "|";
        String payload = null;
        synchronized (UnityPlayer.class) {
            // Every matching message overwrites payload, so the last one wins. The payload is cut
            // between the bar after the id and the closing parenthesis.
            for (String message : UnityPlayer.messages) {
                if (message.startsWith(prefix)) {
                    payload = message.substring(prefix.length(), message.length() - 1);
                }
            }
        }
        return payload;
    }

    /**
     * Logs in on the sign-in screen that fbLogin opens, with this name (null cancels), and hands
     * its result back to PluginMgr.
     */
    private void signIn(String name) {
        // fbLogin starts the screen for a result. The test takes that request from the shadow
        // instead of letting it launch.
        mgr.fbLogin(activity);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        FacebookActivity screen = Robolectric.buildActivity(FacebookActivity.class, started.intent).setup().get();
        // The form is the first child of the content frame. The name field, the login button and
        // the cancel button sit at indexes 0, 1 and 2.
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        if (name == null) {
            form.getChildAt(2).performClick();
        } else {
            ((EditText) form.getChildAt(0)).setText(name);
            form.getChildAt(1).performClick();
        }
        // Robolectric does not return results by itself, so the screen's result code and intent
        // are passed back by hand.
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    @Test
    public void loginSendsTheTokenAndASignedInUserSkipsTheScreen() throws Exception {
        signIn("Ann Lee");
        assertTrue(mgr.isLoggedIn());
        // getToken with no arguments gives the user id, which is the key of the users map.
        String userId = mgr.getToken();
        assertEquals("Ann Lee", FacebookActivity.users.get(userId).getString("name"));
        JSONObject reply = new JSONObject(lastSent(4352));
        assertEquals("true", reply.getString("result"));
        // The token in the reply must be the current AccessToken's token, not the user id.
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), reply.getString("token"));

        // With a live session, fbLogin starts no screen and answers at once with the same token.
        mgr.fbLogin(activity);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        reply = new JSONObject(lastSent(4352));
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), reply.getString("token"));
    }

    @Test
    public void cancelledLoginSendsTheFailure() throws Exception {
        signIn(null);
        assertFalse(mgr.isLoggedIn());
        assertEquals("{\"result\":\"false\"}", lastSent(4352));
    }

    @Test
    public void userInfoAndFriendsReachTheGame() throws Exception {
        // Bob signs in and out first so that a second user exists; Ann's friends list is then
        // expected to hold only him.
        signIn("Bob");
        String bob = mgr.getToken();
        mgr.fbLogOut();
        signIn("Ann");
        String ann = mgr.getToken();

        mgr.getFbUserInfo();
        mgr.getFBFriendsInfo();
        // The info and friends requests answer on the main looper, so the looper is run before the
        // replies are read.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject me = new JSONObject(lastSent(4355));
        assertEquals(ann, me.getString("id"));
        assertEquals("Ann", me.getString("name"));
        // The avatar field must equal the url under picture.data.
        assertEquals(me.getJSONObject("picture").getJSONObject("data").getString("url"), me.getString("avatar"));
        JSONObject friends = new JSONObject(lastSent(4356));
        assertEquals(1, friends.getJSONArray("data").length());
        JSONObject friend = friends.getJSONArray("data").getJSONObject(0);
        assertEquals(bob, friend.getString("id"));
        assertEquals("Bob", friend.getString("name"));
    }

    @Test
    public void loggedOutOrExpiredSessionGetsNoUserInfo() throws Exception {
        signIn("Ann");
        mgr.fbLogOut();
        assertFalse(mgr.isLoggedIn());
        mgr.getFbUserInfo();
        mgr.getFBFriendsInfo();
        // Once logged out, both requests still answer, but with an empty payload.
        assertEquals("", lastSent(4355));
        assertEquals("", lastSent(4356));

        // A token that expired at the epoch counts as not logged in, even though it is set.
        AccessToken.setCurrentAccessToken(new AccessToken("old", "1", new Date(0)));
        assertFalse(mgr.isLoggedIn());
    }

    /** The key-hash helper logs the hash of the signature that an install gives the app (the host gives none). */
    @Test
    public void keyHashOfTheAppSignatureIsLogged() {
        // The package info is changed in place, so the helper finds this three-byte signature.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};
        // Clearing the log first makes the single KeyHash line the one written by this call.
        ShadowLog.clear();
        mgr.getToken(activity);
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("KeyHash");
        assertEquals(1, logged.size());
        // The expected text is the logged hash of bytes 1, 2 and 3, so any change to how the hash
        // is made or encoded changes it.
        assertEquals("cDeAcZjCKn0rCAc3HXY3eahP388=", logged.get(0).msg);
    }
}
