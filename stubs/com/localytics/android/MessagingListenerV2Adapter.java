// Stand-in for the Localytics SDK's messaging listener, not Localytics' code.
package com.localytics.android;

public class MessagingListenerV2Adapter {
    public void localyticsDidDisplayInAppMessage() {}

    public void localyticsDidDismissInAppMessage() {}
}
