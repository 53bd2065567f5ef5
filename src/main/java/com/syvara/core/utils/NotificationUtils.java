/*
 * Each instance keeps one icon, title and text against the application context. Every notify call
 * posts a new notification on one shared channel, which is created first on Android 8 and later.
 */
package com.syvara.core.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationCompat;

/**
 * One notification (icon, title, text) that opens the given intent when tapped.
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "syvara_core_message";
    /**
     * Shared by all instances and bumped once per notify, so no notification replaces an earlier
     * one.
     */
    private static int nextId = 1;

    private final Context context;
    private final int smallIcon;
    private final String title;
    private final String content;

    public NotificationUtils(Context context, @DrawableRes int smallIcon, String title, String content) {
        this.context = context.getApplicationContext();
        this.smallIcon = smallIcon;
        this.title = title;
        this.content = content;
    }

    public void notify(Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Creating a channel whose id already exists adds no second channel, so repeating this on
        // every call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 12 and later reject a PendingIntent without a mutability flag.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The same number serves as request code, so FLAG_UPDATE_CURRENT cannot overwrite an
        // earlier notification's intent extras.
        int id = nextId++;
        PendingIntent pending = PendingIntent.getActivity(context, id, intent, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pending);
        manager.notify(id, builder.build());
    }
}
