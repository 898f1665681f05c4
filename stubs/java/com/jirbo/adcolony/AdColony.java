// Stand-in for the AdColony 2.x SDK's entry class (no ad network here): configured zones each hold one ad, shown at once; it prints what it is given.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Client options are "key:value" pairs separated by commas; each pair "v4vc:<zone>" makes that
 * zone a V4VC (reward) zone. A V4VC ad's reward is named after its zone and is worth 1.
 * Listeners are called on the main thread.
 */
public class AdColony {
    private static final Handler sMain = new Handler(Looper.getMainLooper());
    private static final Map<String, Boolean> sZones = new HashMap<String, Boolean>();
    private static final Map<String, Boolean> sV4VCZones = new HashMap<String, Boolean>();
    private static final List<ac> sAvailabilityListeners = new CopyOnWriteArrayList<ac>();
    private static final List<ay> sV4VCListeners = new CopyOnWriteArrayList<ay>();
    private static String sCustomId = "";

    public static synchronized void configure(Activity activity, String clientOptions, String appId, String[] zoneIds) {
        System.out.println("[AdColony] configure app " + appId + ", options \"" + clientOptions + "\", zones " + Arrays.toString(zoneIds));
        if (clientOptions != null) {
            for (String pair : clientOptions.split(",")) {
                String[] kv = pair.trim().split(":", 2);
                if (kv.length == 2 && kv[0].trim().equals("v4vc")) {
                    sV4VCZones.put(kv[1].trim(), true);
                }
            }
        }
        for (String zone : zoneIds) {
            sZones.put(zone, false);
            setReady(zone, true);
        }
    }

    public static void addAdAvailabilityListener(ac listener) {
        sAvailabilityListeners.add(listener);
    }

    public static void removeAdAvailabilityListener(ac listener) {
        sAvailabilityListeners.remove(listener);
    }

    public static void addV4VCListener(ay listener) {
        sV4VCListeners.add(listener);
    }

    public static void removeV4VCListener(ay listener) {
        sV4VCListeners.remove(listener);
    }

    public static synchronized boolean isZoneV4VC(String zoneId) {
        return sZones.containsKey(zoneId) && sV4VCZones.containsKey(zoneId);
    }

    public static synchronized String getCustomID() {
        return sCustomId;
    }

    public static synchronized void setCustomID(String customId) {
        System.out.println("[AdColony] custom id " + customId);
        sCustomId = customId == null ? "" : customId;
    }

    static synchronized boolean isReady(String zoneId) {
        return Boolean.TRUE.equals(sZones.get(zoneId));
    }

    /** Marks the zone's ad and tells the availability listeners, later on the main thread. */
    private static synchronized void setReady(final String zoneId, final boolean ready) {
        sZones.put(zoneId, ready);
        sMain.post(new Runnable() {
            @Override
            public void run() {
                for (ac listener : sAvailabilityListeners) {
                    listener.a(ready, zoneId);
                }
            }
        });
    }

    /**
     * Shows the zone's ad: started, the reward for a V4VC zone, finished; then the zone's next ad
     * is ready. An ad that is not ready only finishes, unshown.
     */
    static synchronized void show(final aa ad, final ab listener) {
        final String zone = ad.getZoneID();
        if (!isReady(zone)) {
            System.out.println("[AdColony] no ad ready in zone " + zone);
            sMain.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.a(ad);
                }
            });
            return;
        }
        System.out.println("[AdColony] showing ad of zone " + zone);
        setReady(zone, false);
        final boolean v4vc = isZoneV4VC(zone);
        sMain.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.b(ad);
                if (v4vc) {
                    az reward = new az(true, zone, 1);
                    System.out.println("[AdColony] reward " + zone + " x1");
                    for (ay v4vcListener : sV4VCListeners) {
                        v4vcListener.a(reward);
                    }
                }
                ad.shown = true;
                if (listener != null) listener.a(ad);
                setReady(zone, true);
            }
        });
    }
}
