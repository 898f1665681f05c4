/*
 * Registers a newly created game role with the server and records the outcome through the
 * collection API. Success is logged with code 0 and an empty message; failure is logged with the
 * server's code and message.
 */
package com.gs.android.base.task;

import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;

import java.util.HashMap;
import java.util.Map;

public class CreateRoleTask {
    public void createRole(final String roleId, final String roleName, String serverId, String serverName) {
        Map<String, String> params = new HashMap<>();
        params.put("role_id", roleId);
        params.put("role",roleName);
        params.put("cp_server_id", serverId);
        params.put("cp_server_name", serverName);

        NetworkUtil.execute(Host.loginHost, "/gapi/client/create.role", params, new BasicHttpCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> map) {
                CollectionApi.createRole(true, roleId, roleName, 0, "");
            }

            @Override
            public void onRequestFailed(int errorCode, String msg) {
                CollectionApi.createRole(false, roleId, roleName, errorCode, msg);
            }
        });

    }
}
