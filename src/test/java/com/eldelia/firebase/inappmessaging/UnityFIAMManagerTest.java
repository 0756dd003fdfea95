/*
 * Tests UnityFIAMManager through FirebaseInAppMessaging.getInstance, one static instance whose two
 * settings and click listeners carry over from test to test. Two tests first set a setting to the
 * opposite of what they assert, so only getFIAMManagerImpl acting on the manifest can make them
 * pass. The other two send a click through clickMessage and check what reaches the Unity callback
 * or the log.
 */
package com.eldelia.firebase.inappmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityFIAMManagerTest {
    /**
     * The same instance that the code under test gets, so its settings and listeners are shared
     * with it.
     */
    private final FirebaseInAppMessaging inAppMessaging = FirebaseInAppMessaging.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The next getFIAMManagerImpl makes a fresh manager, which reads this run's manifest.
        UnityFIAMManager.unityFIAMManager = null;
    }

    private void click() {
        inAppMessaging.clickMessage(new InAppMessage("42", "Spring sale"), new Action("app://shop"));
    }

    @Test
    public void manifestFlagsSwitchOnSuppressionAndDataCollection() {
        inAppMessaging.setMessagesSuppressed(false);
        inAppMessaging.setAutomaticDataCollectionEnabled(false);
        UnityFIAMManager.getFIAMManagerImpl(activity);
        assertTrue(inAppMessaging.areMessagesSuppressed());
        assertTrue(inAppMessaging.isAutomaticDataCollectionEnabled());
    }

    @Test
    public void absentFlagsLeaveSettingsUntouched() {
        // Removes both flags from this run's package meta-data, so the manager finds neither key.
        Bundle metaData = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        metaData.remove("supress_inappmessaging_on_applaunch");
        metaData.remove("allow_inappmessaging_data_collection");
        inAppMessaging.setMessagesSuppressed(false);
        // Data collection starts true here, so if it stays true, an absent flag did not turn it
        // off.
        inAppMessaging.setAutomaticDataCollectionEnabled(true);
        UnityFIAMManager.getFIAMManagerImpl(activity);
        assertFalse(inAppMessaging.areMessagesSuppressed());
        assertTrue(inAppMessaging.isAutomaticDataCollectionEnabled());
    }

    @Test
    public void clickReachesUnityCallback() {
        List<FIAMDisplayMessage> received = new ArrayList<>();
        UnityFIAMManager.getFIAMManagerImpl(activity).setMessageClickWithActionCallback(received::add);
        click();
        // The test asks for at least one call rather than exactly one, and checks that every call
        // received carries the clicked message's id, name and action URL.
        assertFalse(received.isEmpty());
        for (FIAMDisplayMessage message : received) {
            assertEquals("42", message.campaignId);
            assertEquals("Spring sale", message.campaignName);
            assertEquals("app://shop", message.actionUrl);
        }
    }

    @Test
    public void clickWithoutCallbackOnlyWarns() {
        // With no callback set, the click must not throw; instead a warning is expected under the
        // tag UnityFIAMManager.
        UnityFIAMManager.getFIAMManagerImpl(activity).setMessageClickWithActionCallback(null);
        click();
        boolean warned = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityFIAMManager")) {
            warned |= item.type == Log.WARN && item.msg.startsWith("Cannot invoke onMessageClickedWithActionCallback");
        }
        assertTrue(warned);
    }
}
