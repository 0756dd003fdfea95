package com.telvovan.facebook;

import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class Facebook {
    public static void EnableLogging() {
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    public static void logPurchaseEvent(double amount, String currency, String orderid) {
        AppEventsLogger logger = AppEventsLogger.newLogger(FacebookSdk.getApplicationContext());
        Bundle parameters = new Bundle();
        // The SDK drops an event whose parameter is null, so a purchase without an order id goes
        // out without the parameter.
        if (orderid != null)
            parameters.putString(AppEventsConstants.EVENT_PARAM_ORDER_ID, orderid);
        // Currency.getInstance throws unless currency is an ISO 4217 code like "USD";
        // BigDecimal.valueOf keeps 9.99 exactly 9.99.
        logger.logPurchase(
                BigDecimal.valueOf(amount),
                Currency.getInstance(currency),
                parameters
        );
    }
}
