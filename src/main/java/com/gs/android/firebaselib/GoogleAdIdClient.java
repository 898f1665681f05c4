/*
 * Fetches the Google advertising id on a new background thread, because
 * AdvertisingIdClient.getAdvertisingIdInfo blocks and may not run on the main thread. The id is
 * stored with GameModel.setAdid. The call returns at once, and a failure is only logged.
 */
package com.gs.android.firebaselib;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.LogUtils;

/**
 * Reads the Google advertising id off the main thread and keeps it as GameModel's adid.
 */
public class GoogleAdIdClient {
    public void getAdvertisingId(Context context) {
        // The application context is captured so the thread holds no activity.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String adid = AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId();
                    GameModel.setAdid(adid);
                    LogUtils.d("GoogleAdIdClient", "adid:" + adid);
                } catch (Exception e) {
                    LogUtils.e("GoogleAdIdClient", e.getMessage());
                }
            }
        }).start();
    }
}
