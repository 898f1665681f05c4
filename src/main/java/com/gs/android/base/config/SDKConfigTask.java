package com.gs.android.base.config;

import android.content.Context;

import com.gs.android.base.bussnessUtils.LanguageUtils;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetPath;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.LogUtils;

import java.util.Map;

/**
 * Fetches the server's SDK config. On success it replaces GameModel.sdkConfig and the host lists;
 * on failure the defaults stay.
 */
public class SDKConfigTask {
    private static final String TAG = "SDKConfigTask";

    public void doGetConfig(final Context context) {
        // The request goes to the base host current at the time of the call, before this answer
        // can change the hosts.
        NetworkUtil.execute(Host.baseHost, NetPath.CONFIG, null, new SimpleHttpCallback<SDKConfig>(SDKConfig.class) {
            @Override
            public void onRequestSuccess(SDKConfig config) {
                // An empty answer keeps the defaults, just as a failure does.
                if (config == null) {
                    return;
                }
                // A config without e-mail suffixes keeps the suggestions of the device language.
                if (config.getConfigEmailList().isEmpty()) {
                    config.setConfigEmailList(LanguageUtils.getDefaultEmailList(context));
                }
                // sdkConfig is set before the hosts are rebuilt, so both come from the same
                // config.
                GameModel.sdkConfig = config;
                Host.updateHost(config);
                LogUtils.d(TAG, "config updated");
            }

            @Override
            public void onRequestFailed(int code, String msg, Map<String, Object> data) {
                // The current config and hosts are kept; no retry is made here.
                LogUtils.d(TAG, "config failed, code=" + code + ", msg=" + msg);
            }
        });
    }
}
