// Stand-in for the Localytics SDK and its server, not Localytics' code: the inbox and the in-app
// messages are kept in memory, and the server's part is played by deliverInboxCampaigns,
// showInAppMessage and dismissInAppMessage.
package com.localytics.android;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Localytics {
    private static final List<InboxCampaign> inboxCampaigns = new ArrayList<>();
    private static MessagingListenerV2Adapter messagingListener;

    public static void autoIntegrate(Application application) {
        Log.i("Localytics", "Integrated with " + application.getPackageName());
    }

    public static void setMessagingListener(MessagingListenerV2Adapter listener) {
        messagingListener = listener;
    }

    public static synchronized List<InboxCampaign> getAllInboxCampaigns() {
        return new ArrayList<>(inboxCampaigns);
    }

    public static void setInboxCampaignRead(InboxCampaign campaign, boolean read) {
        campaign.read = read;
    }

    public static void refreshInboxCampaigns(InboxRefreshListener listener) {
        listener.localyticsRefreshedInboxCampaigns(getAllInboxCampaigns());
    }

    /** The server's part: the inbox it delivers replaces the one held. */
    public static synchronized void deliverInboxCampaigns(List<InboxCampaign> campaigns) {
        inboxCampaigns.clear();
        inboxCampaigns.addAll(campaigns);
    }

    public static void showInAppMessage() {
        if (messagingListener != null) messagingListener.localyticsDidDisplayInAppMessage();
    }

    public static void dismissInAppMessage() {
        if (messagingListener != null) messagingListener.localyticsDidDismissInAppMessage();
    }
}
