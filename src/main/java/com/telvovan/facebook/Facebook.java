package com.telvovan.facebook;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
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
        // Currency.getInstance throws unless currency is an ISO 4217 code like "USD";
        // BigDecimal.valueOf keeps 9.99 exactly 9.99.
        logger.logPurchase(
                BigDecimal.valueOf(amount),
                Currency.getInstance(currency)
        );
    }
}
