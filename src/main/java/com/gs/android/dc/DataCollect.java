package com.gs.android.dc;

import android.app.Activity;

import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.dc.domain.model.DataParamsModel;
import com.http.lib.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Session data collection: the game reports when it comes to the foreground (online), goes to
 * the background (offline, with the time spent online) and is destroyed. Each event is one GET to
 * the collection hosts with the ids of the last dCInit.
 */
public class DataCollect {
    private static final String TAG = "DataCollect";
    private static final DataCollect INSTANCE = new DataCollect();

    private DataParamsModel params;
    /**
     * Zero means no appOnline has been seen since the last appOffline.
     */
    private long onlineSince;

    private DataCollect() {
    }

    public static DataCollect getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the ids of the account that logged in; later events carry them.
     */
    public synchronized void dCInit(Activity activity, DataParamsModel model) {
        params = model;
        send("dc_init", activity, null);
    }

    public synchronized void appOnline(Activity activity) {
        onlineSince = System.currentTimeMillis();
        send("app_online", activity, null);
    }

    public synchronized void appOffline(Activity activity) {
        // Example: online at 1,000,000 ms and offline at 1,045,000 ms sends "45000". An offline
        // with no online before it sends "0".
        long onlineTime = onlineSince > 0 ? System.currentTimeMillis() - onlineSince : 0;
        onlineSince = 0;
        send("app_offline", activity, String.valueOf(onlineTime));
    }

    public synchronized void appDestroy(Activity activity) {
        send("app_destroy", activity, null);
    }

    private void send(String action, Activity activity, String onlineTime) {
        // Without a collection host the event is dropped, not queued.
        if (Host.collectionHost == null) {
            return;
        }
        Map<String, String> query = new HashMap<>();
        query.put("action", action);
        if (activity != null) {
            query.put("page", activity.getClass().getSimpleName());
        }
        if (onlineTime != null) {
            query.put("online_time", onlineTime);
        }
        // Only ids that are set are sent, so a field left null is left out of the query.
        if (params != null) {
            putIfSet(query, "merchant_id", params.getMerchant_id());
            putIfSet(query, "app_id", params.getApp_id());
            putIfSet(query, "server_id", params.getServer_id());
            putIfSet(query, "uid", params.getUid());
            putIfSet(query, "mid", params.getMid());
        }
        // A failed send is only logged; the event is not retried.
        try {
            NetworkUtil.executeForLog(query, new StringCallback());
        } catch (Exception e) {
            LogUtils.e(TAG, action + " not sent: " + e.getMessage());
        }
    }

    private static void putIfSet(Map<String, String> query, String key, String value) {
        if (value != null) {
            query.put(key, value);
        }
    }
}
