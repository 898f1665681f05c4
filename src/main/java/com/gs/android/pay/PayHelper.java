/*
 * Starts a purchase by packing the caller's order fields into a Bundle and routing it under the
 * key payInfo to one of two payment activities. The platform's Google Pay flag decides which one
 * opens. The role id and name are not parameters; they are read from GameModel at call time.
 */
package com.gs.android.pay;

import android.os.Bundle;

import com.base.router.launcher.Router;
import com.gs.android.base.config.GameModel;

public class PayHelper {

    public void pay(String uid, String username, String cpServerId, String cpServerName, String outTradeNo,
                    String productId, String notifyUrl, String extensionInfo) {
        Bundle params = new Bundle();
        params.putString("uid", uid);
        params.putString("username", username);
        params.putString("role_id", GameModel.getRoleId());
        params.putString("role_name", GameModel.getRoleName());
        params.putString("cp_server_id", cpServerId);
        params.putString("cp_server_name", cpServerName);
        params.putString("out_trade_no", outTradeNo);
        params.putString("notify_url", notifyUrl);
        params.putString("product_id", productId);
        params.putString("extension_info", extensionInfo);

        // Google Pay platforms open /pay/GPayActivity; every other platform opens
        // /pay/OPayActivity.
        if (!GameModel.getCurrentPlatform().isGooglePay()) {
            Router.getInstance().build("/pay/OPayActivity")
                    .withBundle("payInfo", params)
                    .navigation();
        } else {
            Router.getInstance().build("/pay/GPayActivity")
                    .withBundle("payInfo", params)
                    .navigation();
        }
    }
}
