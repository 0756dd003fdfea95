/*
 * Drives Facebook.logPurchaseEvent through the Facebook SDK itself. With logging on, the purchase
 * must show up in the SDK's app-event log. A currency that is not an ISO 4217 code must throw.
 */
package com.telvovan.facebook;

import static org.junit.Assert.assertTrue;

import com.facebook.FacebookSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    @Test
    public void purchaseIsLoggedBySdk() {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        Facebook.EnableLogging();
        Facebook.logPurchaseEvent(9.99, "USD", "order-1");
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) {
            // Matches pieces of the logged event's JSON, so the order of its fields does not
            // matter.
            logged |= item.msg.contains("\"_eventName\":\"fb_mobile_purchase\"")
                    && item.msg.contains("\"fb_currency\":\"USD\"") && item.msg.contains("\"_valueToSum\":9.99");
        }
        assertTrue(logged);
    }

    @Test(expected = IllegalArgumentException.class)
    public void currencyMustBeIso4217Code() {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        Facebook.logPurchaseEvent(1.0, "dollars", "x");
    }
}
