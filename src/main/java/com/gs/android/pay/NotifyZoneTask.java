/*
 * Reports the player's selected zone and role to the login host and records the outcome through
 * CollectionApi under the notify_zone action. The caller gets no result back; only that log
 * reflects success or failure.
 */
package com.gs.android.pay;

import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;

import java.util.HashMap;
import java.util.Map;

public class NotifyZoneTask {
    public void notifyZone(String server_name, String role_id, String role_name, String cp_server_id, String cp_server_name, String access_key) {
        Map<String, String> params = new HashMap<>();
        params.put("server_name", server_name);
        params.put("role_id", role_id);
        params.put("role_name", role_name);
        params.put("access_key", access_key);
        params.put("cp_server_id", cp_server_id);
        params.put("cp_server_name", cp_server_name);
        NetworkUtil.execute(Host.loginHost, "/gapi/client/notify.zone", params, new BasicHttpCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> responseInfo) {
                // Success is logged with code 0 and an empty message; failure is logged with the
                // server's code and message.
                CollectionApi.simpleLogWithAction("notify_zone",true,0,"");
            }

            @Override
            public void onRequestFailed(int code, String msg) {
                CollectionApi.simpleLogWithAction("notify_zone",false,code,msg);
            }
        });
    }
}
