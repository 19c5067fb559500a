/*
 * Stand-in for the AIHelp customer-support SDK (a support service: not rebuilt, and no registry
 * serves it). init needs the app key, domain and app id, and reports on the main thread through
 * the initialized callback. show opens SupportActivity with the entrance id and welcome message
 * and reads the unread messages. The user config and the SDK language are kept in userConfig and
 * language. No support staff can reply here: unreadMessages holds the count of their replies, and
 * the polling reports it every minute when it has changed.
 */
package net.aihelp.init;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.ui.SupportActivity;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;
import net.aihelp.ui.listener.OnSpecificUrlClickedCallback;

public class AIHelpSupport {
    private static final long POLL_MS = 60_000;

    public static volatile UserConfig userConfig;
    public static volatile String language;
    public static volatile int unreadMessages;

    private static Context context;
    private static boolean initialized;
    private static OnAIHelpInitializedCallback initializedCallback;
    private static Handler poller;
    private static Runnable poll;

    public static void init(Context appContext, String appKey, String domain, String appId) {
        context = appContext.getApplicationContext();
        initialized = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(domain) && !TextUtils.isEmpty(appId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (initializedCallback != null) {
                initializedCallback.onAIHelpInitialized(initialized,
                        initialized ? "" : "the app key, domain and app id are all needed");
            }
        });
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initializedCallback = callback;
    }

    /** A new polling takes the place of the one before. */
    public static void startUnreadMessageCountPolling(OnMessageCountArrivedCallback callback) {
        if (poller != null) {
            poller.removeCallbacks(poll);
        }
        poller = new Handler(Looper.getMainLooper());
        poll = new Runnable() {
            private int reported;

            @Override
            public void run() {
                int count = unreadMessages;
                if (count != reported) {
                    reported = count;
                    callback.onMessageCountArrived(count);
                }
                poller.postDelayed(this, POLL_MS);
            }
        };
        poller.postDelayed(poll, POLL_MS);
    }

    public static void setOnSpecificUrlClickedCallback(OnSpecificUrlClickedCallback callback) {
        SupportActivity.urlClickedCallback = callback;
    }

    public static void show(String entranceId) {
        open(entranceId, null);
    }

    public static void show(ApiConfig config) {
        open(config.entranceId, config.welcomeMessage);
    }

    private static void open(String entranceId, String welcomeMessage) {
        if (!initialized) {
            return;
        }
        unreadMessages = 0;
        context.startActivity(new Intent(context, SupportActivity.class)
                .putExtra(SupportActivity.ENTRANCE_ID, entranceId)
                .putExtra(SupportActivity.WELCOME_MESSAGE, welcomeMessage)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Closes the support screen if it is open. */
    public static void close() {
        if (SupportActivity.shown != null) {
            SupportActivity.shown.finish();
        }
    }

    public static void updateUserInfo(UserConfig config) {
        userConfig = config;
    }

    public static void updateSDKLanguage(String languageCode) {
        language = languageCode;
    }
}
