/*
 * Checks the customer-support wiring that PluginMgr's start sets up: the init log, opening the
 * support screen with the user ids, and passing tags, custom data and language on to the support
 * SDK. It also checks that unread counts are reported and that a tapped link is handled. Each test
 * clears the recorded messages, deep links and unread count, builds PluginMgr and runs the main
 * looper dry; @After tears the activity down. Helpers open the screen from the intent that ShowRPA
 * started and click the single link in the screen's message.
 */
package com.alvelix.plugin.customize.AIHelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.customize.adjust.AdjustMgr;
import com.alvelix.plugin.customize.easPro.EASProMgr;
import com.unity3d.player.UnityPlayer;

import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.SupportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/** Customer support as PluginMgr's start joins it. */
@RunWith(RobolectricTestRunner.class)
public class AIHelpMgrTest {
    private ActivityController<PluginMgr> controller;
    private final AIHelpMgr mgr = AIHelpMgr.getInstance();

    @Before
    public void start() {
        synchronized (UnityPlayer.class) {
            UnityPlayer.messages.clear();
        }
        Adjust.deeplinks.clear();
        AIHelpSupport.unreadMessages = 0;
        controller = Robolectric.buildActivity(PluginMgr.class).setup();
        // Runs what setup posted to the main looper before any test reads the log or the recorded
        // messages.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    private static boolean sent(String event) {
        // Matches the whole message, so an event with a longer or shorter payload does not count.
        synchronized (UnityPlayer.class) {
            return UnityPlayer.messages.contains("PluginMgr.OnReceiveEvent(" + event + ")");
        }
    }

    private static Intent nextStarted() {
        // Returns null once every started activity has been taken, which the blank-entrance check
        // relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the support screen as ShowRPA starts it. */
    private static SupportActivity openScreen(String entranceId, String welcome) {
        AIHelpMgr.getInstance().ShowRPA(entranceId, welcome);
        // Robolectric does not launch the started intent by itself, so the screen is built from
        // that intent by hand.
        return Robolectric.buildActivity(SupportActivity.class, nextStarted()).setup().get();
    }

    private static TextView messageOf(SupportActivity screen) {
        // The message view is expected as the first child of the content frame.
        return (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Clicks the one link in the screen's message. */
    private static void clickLink(SupportActivity screen) {
        TextView message = messageOf(screen);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one link is required, so a message whose URL was not linked, or was split, fails
        // here instead of clicking the wrong span.
        assertEquals(1, links.length);
        // onClick is called directly, which runs the span's handler without a touch event.
        links[0].onClick(message);
    }

    @Test
    public void initReportsSuccess() {
        // The log is matched on a fragment of the message that the init writes under the AIHelp
        // tag.
        assertTrue(ShadowLog.getLogsForTag("AIHelp").stream().anyMatch(log -> log.msg.contains("初始化成功")));
    }

    @Test
    public void showRpaOpensTheSupportScreenWithTheUserInfo() {
        // An entrance id made only of whitespace counts as blank, so nothing is started.
        mgr.ShowRPA(" ", "Hello");
        assertNull(nextStarted());

        // An empty welcome text is left out of the intent rather than passed as an empty extra.
        mgr.ShowRPA("E1001", "");
        Intent plain = nextStarted();
        assertEquals("E1001", plain.getStringExtra(SupportActivity.ENTRANCE_ID));
        assertNull(plain.getStringExtra(SupportActivity.WELCOME_MESSAGE));

        SupportActivity screen = openScreen("E1002", "Welcome back!");
        // The screen shows the entrance id as its title and the welcome text as its message.
        assertEquals("E1002", screen.getTitle().toString());
        assertEquals("Welcome back!", messageOf(screen).getText().toString());
        // Before the screen opens, the user config is expected to hold the Adjust device id as the
        // user id and the analytics did as the user name.
        UserConfig user = AIHelpSupport.userConfig;
        assertEquals(AdjustMgr.getInstance().getAdid(), user.userId);
        assertEquals(EASProMgr.getInstance().Get__did(), user.userName);
    }

    @Test
    public void customDataTagsAndLanguageReachTheSupportSdk() {
        mgr.UpdateTags("vip,payer");
        mgr.UpdateCustomData("{\"level\":12,\"coins\":\"30\"}");
        // Text that is not JSON must leave the custom data from the call above in place.
        mgr.UpdateCustomData("not json");
        mgr.UpdateLanguage("ja");
        // A blank language must not replace ja.
        mgr.UpdateLanguage(" ");
        mgr.UpdateCustomData();
        UserConfig user = AIHelpSupport.userConfig;
        assertEquals("vip,payer", user.userTags);
        // Numbers in the custom data are stored as strings, so a level of 12 becomes "12". coins
        // was already "30" and stays as it is.
        assertEquals("{\"level\":\"12\",\"coins\":\"30\"}", user.customData);
        assertEquals("ja", AIHelpSupport.language);
    }

    @Test
    public void unreadMessagesReachTheGame() {
        AIHelpSupport.unreadMessages = 3;
        // The count is picked up only after time passes on the main looper, so the clock is moved
        // on 60 seconds before the event with payload 3 is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(sent("9220|3"));
    }

    @Test
    public void clickedLinkOpensTheGameDeepLinkOrTellsTheGame() {
        // A link on the game's own link host is handed to Adjust as a deep link and closes the
        // screen without sending event 1040.
        SupportActivity screen = openScreen("E1", "Your gift: https://marble.puzzle.link/gift?id=7");
        clickLink(screen);
        assertEquals(List.of(Uri.parse("https://marble.puzzle.link/gift?id=7")), Adjust.deeplinks);
        assertTrue(screen.isFinishing());
        assertFalse(sent("1040|"));

        // Any other link sends event 1040 instead and also closes the screen. It adds no deep
        // link, so the list still holds only the first one.
        screen = openScreen("E1", "See https://example.com/help");
        clickLink(screen);
        assertTrue(sent("1040|"));
        assertTrue(screen.isFinishing());
        assertEquals(1, Adjust.deeplinks.size());
    }
}
