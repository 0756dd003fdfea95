/*
 * Checks that a VIEW link reaches Unity as "DeepLinksHandler OnDeepLinks " plus the whole link,
 * whether it starts DeepLinksUnityPlayerActivity or arrives at a running one, and that other
 * intents send nothing. Each test compares the full list UnityMessages returns, so exactly one
 * message is expected.
 */
package com.eldelia.deeplinks;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.eldelia.UnityMessages;
import com.eldelia.lego.duplo.world.kids.play.free.friends.animals.android.googleplay.BuildConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeepLinksUnityPlayerActivityTest {
    /**
     * The query part shows that the link is passed on whole and not cut at the path.
     */
    private static final String LINK = BuildConfig.APPLICATION_ID + "://level/3?from=mail";
    private final Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK));

    @Test
    public void linkAtColdStartReachesUnity() {
        // Asks the package manager which activity handles the link, so the manifest's intent
        // filter is tested too.
        assertEquals(DeepLinksUnityPlayerActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(DeepLinksUnityPlayerActivity.class, link).setup();
        assertEquals(singletonList("DeepLinksHandler OnDeepLinks " + LINK), UnityMessages.received());
    }

    @Test
    public void linkThroughOnNewIntentReachesUnity() {
        ActivityController<DeepLinksUnityPlayerActivity> controller =
                Robolectric.buildActivity(DeepLinksUnityPlayerActivity.class).setup();
        assertTrue(UnityMessages.received().isEmpty());
        controller.newIntent(link);
        assertEquals(singletonList("DeepLinksHandler OnDeepLinks " + LINK), UnityMessages.received());
    }

    @Test
    public void otherIntentsSendNothing() {
        // A MAIN intent carrying the link, then a VIEW intent with no data; neither should reach
        // Unity.
        Robolectric.buildActivity(DeepLinksUnityPlayerActivity.class, new Intent(Intent.ACTION_MAIN, Uri.parse(LINK))).setup()
                .newIntent(new Intent(Intent.ACTION_VIEW));
        assertTrue(UnityMessages.received().isEmpty());
    }
}
