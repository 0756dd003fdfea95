/*
 * Tests LocalNotificationManager with Robolectric's alarm and notification shadows. Each scheduled
 * notification becomes one RTC_WAKEUP alarm. Firing that alarm makes LocalNotificationReceiver
 * post the notification with its text, channel and category, under an id that counts up from 0.
 * setUp clears anything scheduled and registers the "daily" channel, so every test starts from no
 * alarms and a usable channel.
 */
package com.telvovan.notificationmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.eldelia.deeplinks.DeepLinksUnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationManagerTest {
    /**
     * A fixed time in epoch milliseconds, checked exactly against the alarm's trigger time.
     */
    private static final long TIME = 1_900_000_000_000L;
    private Activity activity;
    private ShadowAlarmManager alarms;
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(DeepLinksUnityPlayerActivity.class).setup().get();
        // Runs before the shadows are read, so each test starts with no alarms scheduled.
        LocalNotificationManager.CancelAllLocalNotifications(activity);
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        LocalNotificationManager.RegisterChannel(activity, "daily");
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Firing only sends the alarm's broadcast; the receiver runs, and the notification is
        // posted, when the main looper idles.
        alarms.fireAlarm(alarm);
        idleMainLooper();
    }

    @Test
    public void registerChannelCreatesIt() {
        assertEquals("daily", notificationManager.getNotificationChannel("daily").getName());
    }

    @Test
    public void scheduledNotificationIsPostedWhenItsAlarmFires() {
        LocalNotificationManager.ScheduleLocalNotification(activity, TIME, "Come back!", "daily", "reminder");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(TIME, alarm.triggerAtTime);

        fire(alarm);
        // The first notification scheduled after setUp's cancel is posted under id 0.
        Notification notification = shadowOf(notificationManager).getNotification(0);
        assertEquals("Come back!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("daily", notification.getChannelId());
        assertEquals("reminder", notification.category);
    }

    @Test
    public void nextNotificationUsesNextId() {
        LocalNotificationManager.ScheduleLocalNotification(activity, TIME, "first", "daily", "");
        LocalNotificationManager.ScheduleLocalNotification(activity, TIME + 1, "second", "daily", "");
        // Index 1 is the TIME + 1 alarm; only it fires, so one notification is posted, under id 1.
        fire(alarms.getScheduledAlarms().get(1));
        ShadowNotificationManager posted = shadowOf(notificationManager);
        assertEquals(1, posted.size());
        assertEquals("second", posted.getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void alarmOfAnEarlierProcessIsKept() {
        // This process's list is empty, but an earlier process left an alarm with request code 0.
        PendingIntent earlier = PendingIntent.getBroadcast(activity, 0,
                new Intent(activity, LocalNotificationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, TIME, earlier);
        // AlarmManager replaces an alarm whose PendingIntent matches by request code and intent,
        // so two alarms afterwards show that the new PendingIntent did not match the earlier one
        // with request code 0.
        LocalNotificationManager.ScheduleLocalNotification(activity, TIME + 1, "second", "daily", "");
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    @Test
    public void missingIconMetaDataSchedulesNothing() {
        // Without this meta-data key, ScheduleLocalNotification is expected to give up and set no
        // alarm.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("local_notification_large_icon");
        LocalNotificationManager.ScheduleLocalNotification(activity, TIME, "Come back!", "daily", "reminder");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void cancelAllCancelsEveryAlarm() {
        LocalNotificationManager.ScheduleLocalNotification(activity, TIME, "first", "daily", "");
        LocalNotificationManager.ScheduleLocalNotification(activity, TIME + 1, "second", "daily", "");
        // Cancelling removes both alarms, not just the latest.
        LocalNotificationManager.CancelAllLocalNotifications(activity);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
