/*
 * Turns each broadcast it receives into one system notification. Every notification is posted
 * under the same id, so a newer reminder replaces the one still showing instead of stacking beside
 * it.
 */
package com.meldelia.wuhujiang.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Shows the reminder of a fired alarm, with the title and content that MainActivity set on it,
 * under the id that MainActivity cancels (12). Tapping it opens the game.
 */
public class NotifyReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "alarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = intent.getStringExtra("title");
        Notification.Builder builder;
        // From Android O a notification needs a channel. Creating a channel with an existing id
        // again only updates its name, so the channel's name follows the latest title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Resolves to the manifest's launcher activity, which the tests expect to be
        // SplashActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The small icon is the application icon. setAutoCancel removes the notification once it
        // is tapped.
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(intent.getStringExtra("content"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, launch, 0));
        nm.notify(12, builder.build());
    }
}
