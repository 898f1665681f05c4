/*
 * Each event method sends one event name to several analytics services through their helpers. init
 * must run first: it starts AppsFlyer and Firebase and installs the revenue listener that forwards
 * paid orders to AFHelper.reportRevenue. The push token is forwarded only when AppsFlyer has a dev
 * key and SDKLoader holds an application context.
 */
package com.gs.android.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.gs.android.appsflyerlib.AFHelper;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.interfaces.RevenueListener;
import com.gs.android.firebaselib.FirebaseHelper;

import java.util.Map;

/**
 * Fans the SDK's marketing events out to AppsFlyer (AFHelper), Firebase (FirebaseHelper) and Adjust.
 */
public class AdHelper {
    /**
     * The same event names are used for AppsFlyer and for Firebase, so the two services' reports
     * line up.
     */
    private static final String EVENT_CREATE_ROLE = "create_role";
    private static final String EVENT_START_PAY = "start_pay";

    /**
     * Starts AppsFlyer and Firebase; a paid order's revenue then reaches AppsFlyer through
     * SDKLoader.revenueListener and Firebase through SDKLoader.firebaseRevenueListener.
     */
    public static void init(Activity activity) {
        AFHelper.afInit(activity);
        // Assigning the static field replaces any listener installed earlier, so calling init
        // again just re-points it.
        SDKLoader.revenueListener = new RevenueListener() {
            @Override
            public void onRevenue(Context context, String money, String currency, String orderId) {
                AFHelper.reportRevenue(context, money, currency, orderId);
            }
        };
        FirebaseHelper.init(activity);
    }

    public static void createRole(Context context) {
        appsflyerTrackEvent(context, EVENT_CREATE_ROLE, null);
        firebaseTrackEvent(context, EVENT_CREATE_ROLE, null);
    }

    public static void startPay(Context context) {
        appsflyerTrackEvent(context, EVENT_START_PAY, null);
        firebaseTrackEvent(context, EVENT_START_PAY, null);
    }

    /**
     * The push token goes to AppsFlyer (uninstall measurement) once AppsFlyer has a dev key.
     */
    public static void setPushToken(String token) {
        // When any condition fails the token is dropped, not stored, so the caller has to pass it
        // again once AppsFlyer is ready.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(AFHelper.appsFlyerDevKey)
                || SDKLoader.applicationContext == null) {
            return;
        }
        AppsFlyerLib.getInstance().updateServerUninstallToken(SDKLoader.applicationContext, token);
    }

    public static void appsflyerTrackEvent(Context context, String eventName, Map<String, Object> eventValue) {
        AFHelper.trackEvent(context, eventName, eventValue);
    }

    /**
     * eventValue becomes the event's callback parameters (values as text), extra its partner
     * parameters.
     */
    public static void adjustTrackEvent(String eventToken, Map<String, Object> eventValue, Map<String, String> extra) {
        AdjustEvent event = new AdjustEvent(eventToken);
        if (eventValue != null) {
            for (Map.Entry<String, Object> entry : eventValue.entrySet()) {
                // Values are sent as text: a null value becomes "null", and the number 3 becomes
                // "3".
                event.addCallbackParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                // Partner parameters are passed through unchanged; a null extra map adds none.
                event.addPartnerParameter(entry.getKey(), entry.getValue());
            }
        }
        Adjust.trackEvent(event);
    }

    public static void firebaseTrackEvent(Context context, String eventName, Map<String, Object> eventValue) {
        FirebaseHelper.trackEvent(context, eventName, eventValue);
    }
}
