/*
 * Reads the AppsFlyer dev key from the app's manifest meta-data, starts the AppsFlyer SDK with it,
 * and then sends custom events and purchase revenue both to AppsFlyer and to CollectionApi under
 * the "appsflyer" channel. The static appsFlyerDevKey is the shared state that gates everything:
 * afInit must run first, because trackEvent and reportRevenue return without sending anything
 * while the key is empty or null. Every SDK call sits in a catch of Throwable, so failures are
 * printed and never reach the caller.
 */
package com.gs.android.appsflyerlib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class AFHelper {
    /**
     * Set only by afInit; stays null if afInit never runs or throws before the assignment, which
     * turns both tracking methods into no-ops.
     */
    public static String appsFlyerDevKey;

    /**
     * If the manifest has no meta-data bundle, meta.getString throws, the catch swallows it and
     * the SDK is never started.
     */
    public static void afInit(Activity activity) {
        try {
            PackageManager manager = activity.getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            appsFlyerDevKey = meta.getString("appsflyer_dev_key");
            LogUtils.d("AppsFlyer", "key:" + appsFlyerDevKey);
            if (TextUtils.isEmpty(appsFlyerDevKey)) {
                return;
            }
            // The customer user id joins the two device ids with a colon, e.g. udid "u1" and adid
            // "a2" give "u1:a2"; it is set before init and startTracking run.
            AppsFlyerLib.getInstance().setCustomerUserId(GameModel.getUdid() + ":" + GameModel.getAdid());
            AppsFlyerLib.getInstance().init(appsFlyerDevKey, null, activity.getApplicationContext());
            AppsFlyerLib.getInstance().startTracking(activity.getApplication());
            LogUtils.d("AppsFlyer", "appsflyer_init_succeed");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the event to AppsFlyer with the original params, then to CollectionApi with every
     * value turned into a string.
     */
    public static void trackEvent(Context context, String eventName, Map<String, Object> params) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(appsFlyerDevKey)) {
            return;
        }
        try {
            AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), eventName, params);
            Map<String, String> stringParams = new HashMap<>();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // String.valueOf turns a null value into "null" and a number like 5 into "5";
                    // with null params CollectionApi gets an empty map while AppsFlyer gets null.
                    stringParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            CollectionApi.trackEvent("appsflyer", eventName, stringParams);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The log line runs before both gates, so it appears even when nothing is reported. Revenue is
     * only sent when the pay-report config flag is on and a dev key was loaded.
     */
    public static void reportRevenue(Context context, String money, String currency, String orderId) {
        LogUtils.d("AFHelper", "money:" + money + ",currency:" + currency);
        if (!GameModel.sdkConfig.getConfigPayReport()) {
            return;
        }
        if (TextUtils.isEmpty(appsFlyerDevKey)) {
            return;
        }
        try {
            Map<String, Object> eventParams = new HashMap<>();
            eventParams.put(AFInAppEventParameterName.REVENUE, money);
            eventParams.put(AFInAppEventParameterName.CURRENCY, currency);
            // orderId is not part of the AppsFlyer purchase event; only CollectionApi receives it.
            AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.PURCHASE, eventParams);
            CollectionApi.trackRevenue("appsflyer", AFInAppEventType.PURCHASE, money, currency, orderId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
