/*
 * Posts a local notification whose tap brings up the PluginMgr activity with "ForNotification" and
 * "NotificationId" extras. doNotify builds it, first creating a channel on Android 8.0 and later,
 * and then gets the tap action from createPendingIntent.
 */
package com.alvelix.plugin.customize.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.utility.LogUtils;
import com.ralveno.deluxe.marble.puzzle.R;

public class GameNotification {
    /**
     * The builder and the channel created on Android O and later use the same id; a notification
     * posted to a channel that does not exist is not shown.
     */
    private final static String CHANNEL_ID = "focus_channel_id_notification";
    private final static String CHANNEL_NAME = "focus_channel_name_notification";

    /**
     * Failures are caught and logged, never thrown to the caller. The id is the notification id,
     * the "NotificationId" extra and the content intent's request code, so each notification keeps
     * its own extras and reusing an id replaces the shown notification.
     */
    public static void doNotify(Context context, String title, String fullText, int id) {
        try {
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new NotificationCompat.Builder(context,CHANNEL_ID);
                // Runs on every call; creating a channel whose id already exists leaves the
                // settings the user has chosen for it unchanged.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableVibration(true);
                notificationManager.createNotificationChannel(channel);
            }else{
                // Before Android O channels do not exist, so the builder is created without a
                // channel id.
                builder = new NotificationCompat.Builder(context);
            }
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon));
            builder.setSmallIcon(R.mipmap.app_icon);
            // The green light is on for 1000 ms and off for 2000 ms.
            builder.setLights(Color.GREEN, 1000, 2000);
            builder.setTicker(title);
            builder.setContentTitle(title);
            builder.setContentText(fullText);
            builder.setAutoCancel(true);

            try {
                LogUtils.getInstance().Log_Push(" 正式发送通知 start ");
                Intent intent = new Intent(context, PluginMgr.class);
                // CLEAR_TOP together with SINGLE_TOP lets a running PluginMgr receive the intent
                // through onNewIntent instead of a new instance being started.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("ForNotification", true);
                intent.putExtra("NotificationId", id);
                PendingIntent pIntent = createPendingIntent(context, id, intent);
                builder.setContentIntent(pIntent);
                Notification notification = builder.build();
                // Set on the built Notification; the first assignment replaces the mask and the
                // two |= steps add to it, so sound, vibration and lights all end up enabled.
                notification.defaults = Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.defaults |= Notification.DEFAULT_LIGHTS;
                // The same id is both the notification id and the pending intent's request code.
                notificationManager.notify(id, notification);
                LogUtils.getInstance().Log_Push(" 正式发送通知 end ");
            } catch (Exception e) {
                // The inner catch covers building the intent and posting, and the outer catch
                // covers service lookup, channel and builder setup; each logs its own message, so
                // the logs show which stage failed.
                e.printStackTrace();
                LogUtils.getInstance().Log_Push(" 正式发送通知1 失败 = " + e.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.getInstance().Log_Push(" 正式发送通知2 失败 = " + e.toString());
        }

    }

    public static PendingIntent createPendingIntent(Context context, int requestCode, Intent intent) {
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)){
            // On Android M and later the pending intent is marked immutable, a flag Android 12 and
            // later require one way or the other.
            return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        }

        // Below M the pending intent is one-shot, so it can be sent only once.
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
    }


}
