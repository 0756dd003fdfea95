/*
 * Posts a notification that arrives fully built inside the broadcast intent, under the id carried
 * beside it, through the system NotificationManager.
 */
package com.telvovan.notificationmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the alarms that LocalNotificationManager schedules and posts their notification.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "LocalNotificationR";
    public static final String NOTIFICATION = "notification";
    public static final String NOTIFICATION_ID = "notification_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both extras must be set by whoever builds the alarm's intent.
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // A missing id falls back to 0, and posting under an id already shown replaces that
            // notification rather than adding one.
            notificationManager.notify(intent.getIntExtra(NOTIFICATION_ID, 0), notification);
        }
        else {
            Log.e(LOG_TAG, "onReceive - failed to post notification");
        }
    }
}
