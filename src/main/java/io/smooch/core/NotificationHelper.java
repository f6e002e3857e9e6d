package io.smooch.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import io.smooch.core.model.MessageData;

/**
 * Shows a received message as an Android notification: its author's name as the title, its text
 * as the content. A newer message replaces the shown one.
 */
class NotificationHelper {

    static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "io.smooch.core.messages";
    private static final String CHANNEL_NAME = "Messages";

    static void showNotification(Context context, MessageData message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getName())
                .setContentText(message.getText())
                .setAutoCancel(true);

        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
