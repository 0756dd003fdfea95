/*
 * Tests how the Localytics plug-in talks to Unity through the in-memory Localytics: which
 * application classes forward in-app message events, which inbox campaigns refreshInboxCampaigns
 * sends, how a campaign marked read drops out, and where the inbox detail is shown. setUp builds
 * the host activity and calls start before every test. Steps that act on the main looper are
 * followed by idleMainLooper.
 */
package com.eldelia.localytics;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.Fragment;

import com.eldelia.UnityMessages;
import com.eldelia.deeplinks.DeepLinksUnityPlayerActivity;
import com.localytics.android.InboxCampaign;
import com.localytics.android.InboxDetailFragment;
import com.localytics.android.Localytics;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocalyticsTest {
    /**
     * The form Unity receives: the game object given to start, the method RecieveCampaign, then
     * type, id and any other attributes; campaign 8 has no level because none was set.
     */
    private static final String CAMPAIGN_7 = "Inbox RecieveCampaign {\"type\" : \"promo\", \"id\" : \"7\" , \"level\" : \"3\" }";
    private static final String CAMPAIGN_8 = "Inbox RecieveCampaign {\"type\" : \"news\", \"id\" : \"8\" }";
    /**
     * In-app events go to LocalyticsManager whatever name start got, each with an empty message
     * after the space.
     */
    private static final String[] IN_APP_MESSAGES = {
            "LocalyticsManager localyticsDidDisplayInAppMessage ", "LocalyticsManager localyticsDidDismissInAppMessage "};
    private Activity activity;

    @Before
    public void setUp() {
        // The AsyncTasks run in line; their onPostExecute waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(DeepLinksUnityPlayerActivity.class).setup().get();
        Localytics_UnityFragment.start("Inbox");
    }

    /**
     * Extra arguments are key, value pairs, so campaign(7, "promo", "level", "3") gives
     * {type=promo, level=3}; a null type leaves the type key out, and an odd count runs past the
     * array.
     */
    private static InboxCampaign campaign(long id, String type, String... attributes) {
        Map<String, String> map = new HashMap<>();
        if (type != null) map.put("type", type);
        for (int i = 0; i < attributes.length; i += 2) map.put(attributes[i], attributes[i + 1]);
        return new InboxCampaign(id, map);
    }

    private static void showAndDismissInAppMessage() {
        Localytics.showInAppMessage();
        Localytics.dismissInAppMessage();
    }

    @Test
    @Config(application = LocalyticsApplication.class)
    public void applicationForwardsInAppMessagesToUnity() {
        showAndDismissInAppMessage();
        assertEquals(asList(IN_APP_MESSAGES), UnityMessages.received());
    }

    @Test
    public void manifestMultidexApplicationForwardsInAppMessagesToUnity() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LocalyticsMultidexApplication);
        showAndDismissInAppMessage();
        assertEquals(asList(IN_APP_MESSAGES), UnityMessages.received());
    }

    @Test
    public void onlyUnreadCampaignsWithTypeReachUnity() {
        InboxCampaign read = campaign(9, "promo");
        Localytics.setInboxCampaignRead(read, true);
        // Campaign 7 is unread with a type, 10 has no type, and 9 was marked read before delivery,
        // so only 7 may be sent.
        Localytics.deliverInboxCampaigns(asList(campaign(7, "promo", "level", "3"), campaign(10, null, "level", "1"), read));
        Localytics_UnityFragment.refreshInboxCampaigns();
        assertEquals(singletonList(CAMPAIGN_7), UnityMessages.received());
    }

    @Test
    public void campaignMarkedReadIsNotSentAgain() {
        // Campaign 7 is delivered twice, so marking id 7 read must drop both copies, leaving only
        // campaign 8.
        Localytics.deliverInboxCampaigns(asList(campaign(7, "promo", "level", "3"), campaign(8, "news"), campaign(7, "promo")));
        Localytics_UnityFragment.setCampaignAsRead(7);
        idleMainLooper();
        Localytics_UnityFragment.refreshInboxCampaigns();
        assertEquals(singletonList(CAMPAIGN_8), UnityMessages.received());
    }

    @Test
    public void inboxMessageIsShownOverThePlayerViewThenHidden() {
        Localytics.deliverInboxCampaigns(asList(campaign(7, "promo"), campaign(8, "news")));
        Localytics_UnityFragment.showInboxMessage(7);
        idleMainLooper();
        Fragment shown = activity.getFragmentManager().findFragmentByTag("7");
        assertTrue(shown instanceof InboxDetailFragment);
        // The detail view's parent is the UnityPlayer, so the fragment is placed over the player's
        // view.
        assertTrue(shown.getView().getParent() instanceof UnityPlayer);

        Localytics_UnityFragment.hideInboxMessage();
        idleMainLooper();
        assertNull(activity.getFragmentManager().findFragmentByTag("7"));

        // An id with no delivered campaign adds no fragment.
        Localytics_UnityFragment.showInboxMessage(99);
        idleMainLooper();
        assertNull(activity.getFragmentManager().findFragmentByTag("99"));
    }
}
