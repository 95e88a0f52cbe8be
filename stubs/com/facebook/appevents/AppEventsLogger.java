// Stand-in for the Facebook SDK's AppEventsLogger: app events are written to the log instead of sent.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    /**
     * Only logs; the SDK's version also starts tracking app launches and sessions through the
     * application's lifecycle.
     */
    public static void activateApp(Application application) {
        Log.d(TAG, "activateApp");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d(TAG, "event " + eventName + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Log.d(TAG, "purchase " + purchaseAmount + " " + currency + " " + parameters);
    }
}
