/*
 * Static entry points that wire Firebase into the SDK and send analytics events through
 * FirebaseAnalytics. init installs a revenue listener on SDKLoader and starts an advertising-ID
 * lookup. trackEvent forwards arbitrary events. reportRevenue sends a purchase event and mirrors
 * it to CollectionApi, but only when the pay-report switch in GameModel.sdkConfig is on.
 */
package com.gs.android.firebaselib;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.utils.LogUtils;

import java.util.Map;

/**
 * Firebase helper
 */

public class FirebaseHelper {

    public static void init(Context context) {
        SDKLoader.firebaseRevenueListener = new FirebaseRevenueListener();
        new GoogleAdIdClient().getAdvertisingId(context);
        LogUtils.d("Firebase","firebase_init_succeed");
    }

    public static void trackEvent(Context context, String eventName, Map<String, Object> eventProperty) {
        if (context == null) return;
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();

            if (eventProperty != null) {
                for (Map.Entry<String, Object> entry : eventProperty.entrySet()) {
                    // Every value is flattened with String.valueOf, so numbers and booleans arrive
                    // as text and a null value becomes the string "null".
                    bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }

            firebaseAnalytics.logEvent(eventName, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportRevenue(Context context, String money, String currencyCode, String orderId) {
        LogUtils.d("FirebaseHelper", "money:" + money + ",currency:" + currencyCode);
        if (GameModel.sdkConfig.getConfigPayReport()) {
            try {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                Bundle bundle = new Bundle();
                bundle.putString("G_revenue", money);
                bundle.putString("G_currency", currencyCode);
                firebaseAnalytics.logEvent("G_purchase", bundle);
                // This runs after logEvent inside the same try, so if the Firebase call throws,
                // CollectionApi is not told about the revenue either.
                CollectionApi.trackRevenue("firebase", "G_purchase", money, currencyCode, orderId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
