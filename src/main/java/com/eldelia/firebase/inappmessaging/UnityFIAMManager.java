/*
 * Connects Firebase In-App Messaging to a host app that wants to be told when a message is
 * clicked. The first request creates one shared manager, and later requests reuse it. Building it
 * reads two boolean flags from the app's manifest meta-data: one suppresses messages at launch and
 * the other turns on automatic data collection. It then registers a FIAMClickListener with
 * Firebase. Clicks reach the static sendNotification, which passes them to the callback stored
 * most recently by setMessageClickWithActionCallback.
 */
package com.eldelia.firebase.inappmessaging;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.inappmessaging.FirebaseInAppMessaging;

public class UnityFIAMManager {
    private static final String LOG_TAG = "UnityFIAMManager";

    public Context mContext = null;
    protected Activity mActivity = null;

    protected static UnityFIAMManager unityFIAMManager;
    protected static FIAMNotificationCallback fiamNotificationCallback;

    public static UnityFIAMManager getFIAMManagerImpl(Context context) {
        Log.i(LOG_TAG, "getFIAMManagerImpl");
        // Throws ClassCastException when the context is not an Activity.
        Activity activity = (Activity) context;
        return getFIAMManagerImpl(context, activity);
    }

    public static UnityFIAMManager getFIAMManagerImpl(Context context, Activity activity) {
        // After the first call, the context and activity passed in are ignored and the original
        // instance is returned.
        if (unityFIAMManager != null) {
            return unityFIAMManager;
        }

        unityFIAMManager = new UnityFIAMManager(context, activity);
        return unityFIAMManager;
    }

    public UnityFIAMManager(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;

        try {
            // If the manifest declares no meta-data, metaData is null and the next getBoolean
            // throws a NullPointerException, which is caught below, so neither flag is applied. A
            // missing key yields false.
            Bundle bundle = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;

            Boolean supressInAppMessagingOnAppLaunch = bundle.getBoolean("supress_inappmessaging_on_applaunch");
            Boolean allowInAppMessagingAutomaticDataCollection = bundle.getBoolean("allow_inappmessaging_data_collection");

            Log.i(LOG_TAG, "Creating the FIAMClickListener for FIAM with attributes: supressInAppMessagingOnAppLaunch " + supressInAppMessagingOnAppLaunch +
                    " allowInAppMessagingAutomaticDataCollection " + allowInAppMessagingAutomaticDataCollection);

            if (supressInAppMessagingOnAppLaunch) {
                FirebaseInAppMessaging.getInstance().setMessagesSuppressed(true);
            }
            if (allowInAppMessagingAutomaticDataCollection) {
                FirebaseInAppMessaging.getInstance().setAutomaticDataCollectionEnabled(true);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "Failed to load meta data, NameNotFound - " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(LOG_TAG, "Failed to load meta data, NullPointer - " + e.getMessage());
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed to load meta data, Unknown Exception - " + e.getMessage());
        }
        // This runs even when reading the meta-data failed. Each construction adds one more
        // listener.
        FirebaseInAppMessaging.getInstance().addClickListener(new FIAMClickListener());
    }

    public static void sendNotification(FIAMDisplayMessage fiamDisplayMessage) {
        try {
            Log.i(LOG_TAG, "FIAMClickListener onMessageClickedWithActionCallback triggered");
            // With no callback set, this throws a NullPointerException, which is caught as a
            // RuntimeException and logged as a warning.
            fiamNotificationCallback.onMessageClickedWithActionCallback(fiamDisplayMessage);
        } catch (RuntimeException e) {
            Log.w(LOG_TAG, "Cannot invoke onMessageClickedWithActionCallback event when the app is not running!");
        } catch (Exception e) {
            Log.e(LOG_TAG, "Cannot invoke onMessageClickedWithActionCallback, Unknown Exception - " + e.getMessage());
        }
    }

    public void setMessageClickWithActionCallback(FIAMNotificationCallback fiamNotificationCallback) {
        Log.i(LOG_TAG, "setMessageClickWithActionCallback");
        // The field is static, so this replaces the callback for every instance.
        UnityFIAMManager.fiamNotificationCallback = fiamNotificationCallback;
    }

}
