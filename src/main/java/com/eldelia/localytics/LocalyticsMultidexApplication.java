/*
 * Sets up Localytics for an app whose code spans several dex files. The base context is attached
 * first, which installs multidex, and only then does onCreate register the Localytics lifecycle
 * callbacks and auto-integration. It also relays in-app message display and dismiss events to the
 * Unity LocalyticsManager object, but only when a bool resource named using_messaging_listener
 * exists.
 */
package com.eldelia.localytics;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.localytics.android.Localytics;
import com.localytics.android.LocalyticsActivityLifecycleCallbacks;
import com.localytics.android.MessagingListenerV2Adapter;
import com.unity3d.player.UnityPlayer;

public class LocalyticsMultidexApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();

        this.registerActivityLifecycleCallbacks(new LocalyticsActivityLifecycleCallbacks(true));
        Localytics.autoIntegrate(this);

        // A result of 0 means the resource is absent, so no listener is set. The resource's
        // boolean value is never read.
        final int listenerResource = getResources().getIdentifier("using_messaging_listener", "bool", getPackageName());
        if(listenerResource != 0) {
            Localytics.setMessagingListener(new MessagingListenerV2Adapter() {
                @Override
                public void localyticsDidDisplayInAppMessage() {
                    UnityPlayer.UnitySendMessage("LocalyticsManager", "localyticsDidDisplayInAppMessage", "");
                }

                @Override
                public void localyticsDidDismissInAppMessage() {
                    UnityPlayer.UnitySendMessage("LocalyticsManager", "localyticsDidDismissInAppMessage", "");
                }
            });
        }
    }

    /**
     * Android calls attachBaseContext before onCreate, so MultiDex.install makes the secondary dex
     * files loadable before onCreate touches any Localytics or Unity class.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
