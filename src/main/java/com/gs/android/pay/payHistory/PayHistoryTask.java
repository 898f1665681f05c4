/*
 * Fetches a page of the user's paid orders in two chained requests. execute stores the query in
 * fields, and getRsa asks the login host for a public key. getHistoryOrders then queries the pay
 * host and checks the returned orders against their signature with that key. Only orders that pass
 * the check reach the listener's onSuccess; key failures, request failures and signature
 * mismatches all go to onFailed.
 */
package com.gs.android.pay.payHistory;

import android.text.TextUtils;

import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.Rsa;

import java.util.HashMap;
import java.util.Map;

public class PayHistoryTask {
    private String TAG = this.getClass().getSimpleName();

    private HistoryOrderListener historyOrderListener;
    /**
     * These are read only when the key request returns, so they hold whatever the latest execute
     * call stored; zero or negative values mean the parameter is left out.
     */
    private long startTime, endTime;
    private int pageSize;
    private String nextPageToken;

    private void getRsa() {
        NetworkUtil.execute(Host.loginHost, "/gapi/client/rsa_public", null, new BasicHttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onRequestSuccess(Map<String, Object> responseInfo) {
                String rsaKey = (String) responseInfo.get("rsa_key");
                String hash = (String) responseInfo.get("hash");
                getHistoryOrders(rsaKey, hash);
            }

            @Override
            public void onRequestFailed(int code, String msg) {
                if (historyOrderListener != null) {
                    historyOrderListener.onFailed(code, msg);
                }
            }
        });
    }

    private void getHistoryOrders(final String rsaKey, final String hash) {
        String accessKey = UserModel.getInstance().getUser().getAccessKey();
        Map<String, String> parmas = new HashMap<>();
        parmas.put("access_key", accessKey);
        // Each filter is sent only when set; for example, startTime 0 and pageSize 20 send
        // max_results=20 and no start_time.
        if (startTime > 0) {
            parmas.put("start_time", String.valueOf(startTime));
        }
        if (endTime > 0) {
            parmas.put("end_time", String.valueOf(endTime));
        }
        if (pageSize > 0) {
            parmas.put("max_results", String.valueOf(pageSize));
        }
        // A null or empty token is left out; the token from an earlier onSuccess can be passed
        // back through execute to continue from that reply.
        if (!TextUtils.isEmpty(nextPageToken)) {
            parmas.put("next_page_token", nextPageToken);
        }

        NetworkUtil.execute(Host.payHost, "/gapi/client/query.history.order", parmas, new SimpleHttpCallback<OrderResponse>(OrderResponse.class) {

            @Override
            public void onRequestSuccess(OrderResponse response) {
                // The orders are serialized back from the parsed JsonElement, and this text is
                // what the signature is checked against, so any change to how it is produced
                // affects the check.
                String orderData = response.getHistory_paid_orders().toString();
                String sign = response.getData_sign();
                String nextPageToken = response.getNext_page_token();

                LogUtils.d(TAG, "orders:" + orderData);
                LogUtils.d(TAG, "order_sign:" + response.getData_sign());
                LogUtils.d(TAG, "rsa_public_key:" + rsaKey);
                // A failed check reports code -1 with the message "sign error" instead of
                // delivering the orders.
                if (Rsa.doCheck(orderData, sign, rsaKey)) {
                    historyOrderListener.onSuccess(orderData, nextPageToken);
                } else {
                    historyOrderListener.onFailed(-1, "sign error");
                }
            }

            @Override
            public void onRequestFailed(int code, String msg, Map<String, Object> responseInfo) {
                historyOrderListener.onFailed(code, msg);
            }
        });
    }

    public void execute(
            long startTime,
            long endTime,
            int pageSize,
            String nextPageToken,
            HistoryOrderListener listener) {
        this.historyOrderListener = listener;
        this.startTime = startTime;
        this.endTime = endTime;
        this.pageSize = pageSize;
        this.nextPageToken = nextPageToken;
        getRsa();
    }
}
