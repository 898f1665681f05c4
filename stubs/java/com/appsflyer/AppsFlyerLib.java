// Stand-in for the AppsFlyer SDK: it records and prints what it is given; events before init and startTracking are dropped.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private static final List<String> RECORDED = new ArrayList<>();

    private String devKey;
    private String customerUserId;
    private boolean tracking;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized void setCustomerUserId(String id) {
        customerUserId = id;
        record("setCustomerUserId " + id);
    }

    /**
     * The listener is ignored, so no conversion data is ever delivered, unlike the SDK.
     */
    public synchronized AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        record("init devKey=" + key);
        return this;
    }

    public synchronized void startTracking(Context context) {
        if (devKey == null || devKey.isEmpty()) {
            record("startTracking refused: no dev key");
            return;
        }
        tracking = true;
        record("startTracking customerUserId=" + customerUserId);
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (!tracking) {
            record("trackEvent " + eventName + " dropped: not tracking");
            return;
        }
        record("trackEvent " + eventName + " " + (eventValues == null ? "{}" : new TreeMap<>(eventValues))
                + " customerUserId=" + customerUserId);
    }

    public synchronized void updateServerUninstallToken(Context context, String token) {
        record("updateServerUninstallToken " + token);
    }

    /**
     * Only stores and prints the entry, unlike the SDK, which sends data to AppsFlyer's servers.
     */
    private static void record(String entry) {
        synchronized (RECORDED) {
            RECORDED.add(entry);
        }
        System.out.println("[AppsFlyer] " + entry);
    }

    /** Stand-in only: what the SDK was given so far, as printed. */
    public static List<String> recorded() {
        synchronized (RECORDED) {
            return new ArrayList<>(RECORDED);
        }
    }
}
