/*
 * Schedules local notifications with AlarmManager. Each call builds the Notification up front from
 * icons named in the application meta-data. It packs the notification and an id into a broadcast
 * intent for LocalNotificationReceiver and sets an alarm for the given wall-clock time. Every
 * scheduled PendingIntent is kept in a static list, so CancelAllLocalNotifications can cancel
 * those alarms and reset the list. On Android 8.0 and later, a notification appears only on a
 * channel that exists, so RegisterChannel with the same channel id is needed first.
 */
package com.telvovan.notificationmanager;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;

public class LocalNotificationManager {
    private static final String LOG_TAG = "LocalNotificationM";
    /**
     * The list lives only in this process's memory, so it starts empty after the process restarts.
     */
    private static ArrayList<PendingIntent> _pendingNotifications = new ArrayList<>();

    public static void RegisterChannel(Context context, String channelID) {
        if (context == null)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is also used as the name shown to the user. Below Android 8.0, no
            // channel is created at all.
            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelID, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            else {
                Log.e(LOG_TAG, "RegisterChannel - failed to register notification channel - " + channelID);
            }
        }
    }

    public static void ScheduleLocalNotification(Context context, long timeInMillisFromEpoch, String contentText, String channelID, String category) {
        if (context == null)
            return;

        // -1 marks an icon whose meta-data entry has not been found.
        int smallIcon = -1;
        int materialIcon = -1;
        int materialIconColor = -1;
        int largeIcon = -1;

        try {
            PackageManager packageManager = context.getPackageManager();
            if( packageManager != null) {
                Bundle info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                if(info != null) {
                    // getInt falls back to -1 when the manifest has no entry with this key.
                    smallIcon = info.getInt("local_notification_small_icon", -1);
                    materialIcon = info.getInt("local_notification_material_icon", -1);
                    materialIconColor = info.getInt("local_notification_material_icon_color", -1);
                    largeIcon = info.getInt("local_notification_large_icon", -1);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // All four resources are required. If any one is missing, nothing is scheduled.
        if(smallIcon < 0 || materialIcon < 0 || materialIconColor < 0 || largeIcon < 0) {
            Log.e(LOG_TAG, "ScheduleLocalNotification - Failed to retrieve icon metadata");
            return;
        }

        Intent notificationIntent = new Intent();
        notificationIntent.setClass(context, context.getClass());
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelID)
                .setContentText(contentText)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));

        // From Lollipop onward, the material icon is used with a tint color resolved from its
        // color resource. Earlier versions use the plain small icon.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(materialIcon);
            builder.setColor(ContextCompat.getColor(context, materialIconColor));
        }
        else {
            builder.setSmallIcon(smallIcon);
        }

        // A null or empty category leaves the notification without a category.
        if(category != null && category.length() > 0)
        {
            builder.setCategory(category);
        }

        Notification notification = builder.build();
        Intent notificationReceiverIntent = new Intent(context, LocalNotificationReceiver.class);
        notificationReceiverIntent.putExtra(LocalNotificationReceiver.NOTIFICATION, notification);
        // The list size, raised past every request code whose PendingIntent still exists (such as
        // an alarm that an earlier process scheduled), serves as both the notification id and the
        // broadcast request code, so each scheduled call gets a distinct PendingIntent. For example,
        // with two already scheduled, the next uses 2.
        int notificationId = _pendingNotifications.size();
        // FLAG_NO_CREATE only probes: it returns null when no matching PendingIntent exists and
        // creates nothing.
        while (PendingIntent.getBroadcast(context, notificationId, notificationReceiverIntent, PendingIntent.FLAG_NO_CREATE) != null)
            notificationId++;
        // Extras are ignored when PendingIntents are matched, so adding the id after the probe
        // does not change which request code is free.
        notificationReceiverIntent.putExtra(LocalNotificationReceiver.NOTIFICATION_ID, notificationId);

        PendingIntent notificationIntentPending = PendingIntent.getBroadcast(context, notificationId, notificationReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if(alarmManager != null) {
            // RTC_WAKEUP reads the time as milliseconds since the epoch in wall-clock time and
            // wakes the device when the alarm fires.
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillisFromEpoch, notificationIntentPending);
            // The PendingIntent is tracked only when the alarm was actually set.
            _pendingNotifications.add(notificationIntentPending);
        }
        else {
            Log.e(LOG_TAG, "RegisterChannel - failed to register notification with alarm service.");
        }
    }

    public static void CancelAllLocalNotifications(Context context) {
        // Only alarms recorded in this process's list are cancelled. An empty list returns at
        // once.
        if(_pendingNotifications.size() <= 0 || context == null)
            return;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if(alarmManager != null) {
            for(PendingIntent pendingIntent : _pendingNotifications) {
                alarmManager.cancel(pendingIntent);
            }
        }
        else {
            Log.e(LOG_TAG, "RegisterChannel - failed to unregister notifications with alarm service.");
        }

        // Clearing resets the id and request-code counter to 0; later schedules skip the codes
        // whose PendingIntent still exists.
        _pendingNotifications.clear();
    }
}
