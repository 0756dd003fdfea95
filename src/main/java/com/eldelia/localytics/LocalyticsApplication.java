/*
 * Sets up Localytics when the application process starts by registering its activity lifecycle
 * callbacks and calling auto-integration. If the app defines a bool resource named
 * using_messaging_listener, it also installs a listener that tells the Unity LocalyticsManager
 * object whenever an in-app message is displayed or dismissed.
 */
package com.eldelia.localytics;

import android.app.Application;

import com.localytics.android.Localytics;
import com.localytics.android.LocalyticsActivityLifecycleCallbacks;
import com.localytics.android.MessagingListenerV2Adapter;
import com.unity3d.player.UnityPlayer;

public class LocalyticsApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();

        this.registerActivityLifecycleCallbacks(new LocalyticsActivityLifecycleCallbacks(true));
        Localytics.autoIntegrate(this);


        // getIdentifier returns 0 when no such resource exists. Only the resource's presence is
        // tested, not whether its value is true or false.
        final int listenerResource = getResources().getIdentifier("using_messaging_listener", "bool", getPackageName());
        if(listenerResource != 0) {
            Localytics.setMessagingListener(new MessagingListenerV2Adapter() {
                @Override
                public void localyticsDidDisplayInAppMessage() {
                    // The message carries an empty argument because the event itself is the whole
                    // payload.
                    UnityPlayer.UnitySendMessage("LocalyticsManager", "localyticsDidDisplayInAppMessage", "");
                }

                @Override
                public void localyticsDidDismissInAppMessage() {
                    UnityPlayer.UnitySendMessage("LocalyticsManager", "localyticsDidDismissInAppMessage", "");
                }
            });
        }
    }
}
