/*
 * Drives each plug-in in turn and prints what comes out instead of asserting it: a deep link at
 * launch, the Localytics inbox and in-app messages, a Firebase in-app message click, a Facebook
 * purchase event and two local notifications. The activity built first hosts every step. Unity's
 * messages come from Robolectric's log, which grows through the run, and unityMessagesPrinted
 * keeps the place so each print shows only what arrived since the last one.
 */
package com.eldelia;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.eldelia.deeplinks.DeepLinksUnityPlayerActivity;
import com.eldelia.firebase.inappmessaging.UnityFIAMManager;
import com.eldelia.lego.duplo.world.kids.play.free.friends.animals.android.googleplay.BuildConfig;
import com.eldelia.localytics.Localytics_UnityFragment;
import com.facebook.FacebookSdk;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.localytics.android.InboxCampaign;
import com.localytics.android.Localytics;
import com.telvovan.facebook.Facebook;
import com.telvovan.notificationmanager.LocalNotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: plays the Unity scripts' part under Robolectric. It launches the app with a link, calls
 * the plug-ins' entry points as the C# scripts do, and prints what Unity receives.
 * Run it with: mvn -B test -Dtest=UnityScriptsExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptsExample {
    /**
     * Index of the first logged Unity message not yet printed; it only grows during the run.
     */
    private int unityMessagesPrinted;

    @Test
    public void run() {
        // The plug-ins' AsyncTasks run in line; their results wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        // The scheme is the application ID; DeepLinksUnityPlayerActivityTest shows such a link
        // reaching Unity as "DeepLinksHandler OnDeepLinks " followed by the link.
        String link = BuildConfig.APPLICATION_ID + "://level/3";
        Activity activity = Robolectric.buildActivity(DeepLinksUnityPlayerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        printUnityMessages();

        // Localytics: the server delivers two inbox campaigns; the C# script works the inbox.
        Localytics.deliverInboxCampaigns(Arrays.asList(campaign(7, "promo"), campaign(8, "news")));
        // The name given here heads the inbox messages, as "Inbox" does in LocalyticsTest; in-app
        // display and dismiss messages go to LocalyticsManager either way.
        Localytics_UnityFragment.start("LocalyticsManager");
        // Both campaigns are unread and have a type, which LocalyticsTest shows a campaign needs
        // in order to be sent, so 7 and 8 print.
        Localytics_UnityFragment.refreshInboxCampaigns();
        printUnityMessages();
        Localytics_UnityFragment.showInboxMessage(7);
        // The fragment is added only when the main looper runs.
        idleMainLooper();
        // The fragment's tag is the campaign id as text, and the detail view reads "Campaign 7".
        TextView detail = (TextView) activity.getFragmentManager().findFragmentByTag("7").getView();
        System.out.println("Inbox detail shown: " + detail.getText());
        Localytics_UnityFragment.hideInboxMessage();
        idleMainLooper();
        System.out.println("Inbox detail hidden: " + (activity.getFragmentManager().findFragmentByTag("7") == null));
        Localytics_UnityFragment.setCampaignAsRead(7);
        idleMainLooper();
        System.out.println("Campaign 7 marked read; refreshing again");
        // With 7 marked read, only campaign 8 should reach Unity this time.
        Localytics_UnityFragment.refreshInboxCampaigns();
        // showInAppMessage calls the messaging listener the application set, which should forward
        // both as LocalyticsManager messages, display then dismiss.
        Localytics.showInAppMessage();
        Localytics.dismissInAppMessage();
        printUnityMessages();

        // Firebase In-App Messaging: the C# script sets its callback, then a message is clicked.
        UnityFIAMManager.getFIAMManagerImpl(activity).setMessageClickWithActionCallback(
                message -> System.out.println("FIAM callback received " + message));
        // clickMessage calls the listeners at once, so the callback prints here, showing
        // campaignId 42, campaignName Spring sale and the shop link as actionUrl.
        FirebaseInAppMessaging.getInstance().clickMessage(new InAppMessage("42", "Spring sale"),
                new Action(BuildConfig.APPLICATION_ID + "://shop"));

        // Facebook: the host initialises the SDK, as Facebook's Unity SDK does in a game.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        Facebook.EnableLogging();
        Facebook.logPurchaseEvent(9.99, "USD", "order-1");
        // Prints only the purchase event out of the SDK's app-event log.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) {
            if (item.msg.contains("fb_mobile_purchase")) System.out.println("Facebook SDK: " + item.msg);
        }

        // Local notifications: two scheduled, the first one fires, then all are cancelled.
        LocalNotificationManager.RegisterChannel(activity, "daily");
        long now = System.currentTimeMillis();
        LocalNotificationManager.ScheduleLocalNotification(activity, now + 60_000, "Come back!", "daily", "reminder");
        LocalNotificationManager.ScheduleLocalNotification(activity, now + 120_000, "Your animals miss you", "daily", "reminder");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        System.out.println("Alarms scheduled: " + alarms.getScheduledAlarms().size());
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // The fired alarm's broadcast reaches LocalNotificationReceiver only when the main looper
        // idles.
        idleMainLooper();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Expected: one notification, "Come back!", channel daily, category reminder.
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("Notification posted: " + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + " (channel " + notification.getChannelId() + ", category " + notification.category + ")");
        }
        LocalNotificationManager.CancelAllLocalNotifications(activity);
        System.out.println("Alarms left after cancelling: " + alarms.getScheduledAlarms().size());
    }

    /**
     * Each campaign gets a type, which it needs to reach Unity, and a level that is passed on with
     * it.
     */
    private static InboxCampaign campaign(long id, String type) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("type", type);
        attributes.put("level", "3");
        return new InboxCampaign(id, attributes);
    }

    private void printUnityMessages() {
        List<String> messages = UnityMessages.received();
        for (; unityMessagesPrinted < messages.size(); unityMessagesPrinted++) {
            System.out.println("Unity received: " + messages.get(unityMessagesPrinted));
        }
    }
}
