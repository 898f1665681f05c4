// Stand-in for the Glossom ads ("Sugar") SDK's entry class (no ad network here): configured zones each hold one ad, shown at once; it prints what it is given.
package com.glossomads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.glossomads.Listener.GlossomAdsAdAvailabilityListener;
import com.glossomads.Listener.GlossomAdsAdListener;
import com.glossomads.Listener.GlossomAdsAdRewardListener;
import com.glossomads.Model.GlossomAdsAdReward;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Client options are "key:value" pairs separated by commas; each pair "reward:<zone>" makes that
 * zone a reward zone, the others are interstitial zones. A reward is named after its zone and is
 * worth 1. Listeners are called on the main thread.
 */
public class GlossomAds {
    private static final Handler sMain = new Handler(Looper.getMainLooper());
    private static final Map<String, Boolean> sZones = new HashMap<String, Boolean>();
    private static final Map<String, Boolean> sRewardZones = new HashMap<String, Boolean>();
    private static final List<String> sTestDevices = new ArrayList<String>();
    private static final List<GlossomAdsAdAvailabilityListener> sAvailabilityListeners =
            new CopyOnWriteArrayList<GlossomAdsAdAvailabilityListener>();
    private static GlossomAdsAdRewardListener sRewardListener;
    private static String sCustomId = "";

    public static synchronized void addTestDevice(String deviceId) {
        sTestDevices.add(deviceId);
        System.out.println("[GlossomAds] test devices " + sTestDevices);
    }

    public static void configure(Activity activity, String clientOptions, String appId, String[] zoneIds) {
        configure("configure", clientOptions, appId, zoneIds);
    }

    public static void configureForUnityPlugin(Activity activity, String clientOptions, String appId, String[] zoneIds) {
        configure("configureForUnityPlugin", clientOptions, appId, zoneIds);
    }

    private static synchronized void configure(String how, String clientOptions, String appId, String[] zoneIds) {
        System.out.println("[GlossomAds] " + how + " app " + appId + ", options \"" + clientOptions + "\", zones " + Arrays.toString(zoneIds));
        if (clientOptions != null) {
            for (String pair : clientOptions.split(",")) {
                String[] kv = pair.trim().split(":", 2);
                if (kv.length == 2 && kv[0].trim().equals("reward")) {
                    sRewardZones.put(kv[1].trim(), true);
                }
            }
        }
        for (String zone : zoneIds) {
            setReady(zone, true);
        }
    }

    public static void onResume() {
        System.out.println("[GlossomAds] onResume");
    }

    public static void onPause() {
        System.out.println("[GlossomAds] onPause");
    }

    public static void addAdAvailabilityListener(GlossomAdsAdAvailabilityListener listener) {
        sAvailabilityListeners.add(listener);
    }

    public static void removeAdAvailabilityListener(GlossomAdsAdAvailabilityListener listener) {
        sAvailabilityListeners.remove(listener);
    }

    /** Null removes the reward listener. */
    public static synchronized void setSugarAdRewardListener(GlossomAdsAdRewardListener listener) {
        sRewardListener = listener;
    }

    public static synchronized boolean isReady(String zoneId) {
        return Boolean.TRUE.equals(sZones.get(zoneId));
    }

    public static synchronized boolean isReadyForInterstitial(String zoneId) {
        return isReady(zoneId) && !sRewardZones.containsKey(zoneId);
    }

    public static synchronized boolean isReadyForReward(String zoneId) {
        return isReady(zoneId) && sRewardZones.containsKey(zoneId);
    }

    /** False, with no events, when the zone has no interstitial ad ready. */
    public static synchronized boolean showVideo(String zoneId, GlossomAdsAdListener listener) {
        return isReadyForInterstitial(zoneId) && show(zoneId, listener, false);
    }

    /** False, with no events, when the zone has no reward ad ready. */
    public static synchronized boolean showRewardVideo(String zoneId, GlossomAdsAdListener listener) {
        return isReadyForReward(zoneId) && show(zoneId, listener, true);
    }

    public static synchronized String getCustomID() {
        return sCustomId;
    }

    public static synchronized void setCustomID(String customId) {
        System.out.println("[GlossomAds] custom id " + customId);
        sCustomId = customId == null ? "" : customId;
    }

    /** Marks the zone's ad and tells the availability listeners, later on the main thread. */
    private static synchronized void setReady(final String zoneId, final boolean ready) {
        sZones.put(zoneId, ready);
        sMain.post(new Runnable() {
            @Override
            public void run() {
                for (GlossomAdsAdAvailabilityListener listener : sAvailabilityListeners) {
                    listener.onGlossomAdsAdAvailabilityChange(zoneId, ready);
                }
            }
        });
    }

    /** Start, finish, the reward of a reward zone, close; then the zone's next ad is ready. */
    private static boolean show(final String zoneId, final GlossomAdsAdListener listener, final boolean reward) {
        System.out.println("[GlossomAds] showing " + (reward ? "reward" : "interstitial") + " ad of zone " + zoneId);
        setReady(zoneId, false);
        sMain.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGlossomAdsVideoStart(zoneId);
                if (listener != null) listener.onGlossomAdsVideoFinish(zoneId, true);
                GlossomAdsAdRewardListener rewardListener;
                synchronized (GlossomAds.class) {
                    rewardListener = sRewardListener;
                }
                if (reward && rewardListener != null) {
                    System.out.println("[GlossomAds] reward " + zoneId + " x1");
                    rewardListener.onGlossomAdsAdReward(new GlossomAdsAdReward(true, zoneId, 1));
                }
                if (listener != null) listener.onGlossomAdsVideoClose(zoneId);
                setReady(zoneId, true);
            }
        });
        return true;
    }
}
