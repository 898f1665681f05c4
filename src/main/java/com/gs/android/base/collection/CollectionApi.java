/*
 * Turns each analytics event into a flat map of string parameters and hands it to
 * NetworkUtil.executeForLog. Every public method starts from an event or order helper, which adds
 * action and then success, code and msg in layers. The method then adds its own fields and passes
 * the map to send, which adds the user ids, drops nulls and starts the request. While
 * Host.collectionHost is null, every event is dropped inside send.
 */
package com.gs.android.base.collection;

import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.LogUtils;
import com.http.lib.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's event log. Each event is one GET to the collection hosts (fire and forget) with
 * "action", the event's own fields and the uid and mid of the logged-in user; the request adds the
 * common parameters. success is "1" or "0"; order events carry their codes instead.
 */
public class CollectionApi {
    private static final String TAG = "CollectionApi";

    /**
     * Timing of a request; the log requests themselves are not timed.
     */
    public static void newIntervalTime(boolean success, String url, long costMs) {
        // An empty host entry is skipped because every url starts with the empty string. Example:
        // hosts [H1, H2] and a url beginning with H2 return here unsent. A null url or null host
        // list skips the check, and the event goes out without a url parameter.
        if (Host.collectionHost != null && url != null) {
            for (String host : Host.collectionHost) {
                if (!host.isEmpty() && url.startsWith(host)) {
                    return;
                }
            }
        }
        Map<String, String> params = event("interval_time", success);
        params.put("url", url);
        params.put("cost_time", String.valueOf(costMs));
        send(params);
    }

    public static void createRole(boolean success, String roleId, String roleName, int code, String msg) {
        // A null roleId or roleName is left out of the request by send, not sent as text.
        Map<String, String> params = event("create_role", success, code, msg);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        send(params);
    }

    public static void simpleLogWithAction(String action, boolean success, int code, String msg) {
        send(event(action, success, code, msg));
    }

    public static void login(boolean success, int loginType, boolean isCacheLogin, int code, String msg) {
        Map<String, String> params = event("login", success, code, msg);
        params.put("login_type", String.valueOf(loginType));
        // The cache flag uses the same "1"/"0" form as success.
        params.put("cache_login", isCacheLogin ? "1" : "0");
        send(params);
    }

    public static void bind(boolean success, int loginType, int code, String msg) {
        Map<String, String> params = event("bind", success, code, msg);
        params.put("login_type", String.valueOf(loginType));
        send(params);
    }

    public static void reg(boolean success, int loginType, int code, String msg) {
        Map<String, String> params = event("reg", success, code, msg);
        params.put("login_type", String.valueOf(loginType));
        send(params);
    }

    /**
     * @param storeOrderId the store's (Google's) order id
     * @param resultCode   the store's or server's result code behind code
     */
    public static void gPay(String productId, String outTradeNo, String orderNo, String storeOrderId, int code, String msg, int resultCode, String detail) {
        // Order events are built by order rather than event with success, so they carry no success
        // key; code and resultCode give the outcome.
        send(order("g_pay", productId, outTradeNo, orderNo, storeOrderId, code, msg, resultCode, detail));
    }

    public static void receive(String productId, String outTradeNo, String orderNo, String storeOrderId, int code, String msg, int resultCode, String detail) {
        send(order("receive", productId, outTradeNo, orderNo, storeOrderId, code, msg, resultCode, detail));
    }

    public static void queryOrders(boolean success, int code, String msg, long startTime, long endTime, int pageSize, String nextPageToken) {
        Map<String, String> params = event("query_orders", success, code, msg);
        params.put("start_time", String.valueOf(startTime));
        params.put("end_time", String.valueOf(endTime));
        params.put("page_size", String.valueOf(pageSize));
        // A null token is dropped by send, so next_page_token appears only when one was given.
        params.put("next_page_token", nextPageToken);
        send(params);
    }

    public static void getAIhelpConfig(boolean success, int code, String msg) {
        send(event("aihelp_config", success, code, msg));
    }

    /**
     * @param source the analytics service the event also went to, e.g. "appsflyer"
     */
    public static void trackEvent(String source, String eventName, Map<String, String> eventParams) {
        Map<String, String> params = event("track_event", true);
        params.put("source", source);
        params.put("event_name", eventName);
        // The listener's whole map becomes one JSON string in a single parameter, since the query
        // holds only flat string values.
        params.put("event_params", JsonUtils.toJson(eventParams));
        send(params);
    }

    public static void trackRevenue(String source, String eventName, String money, String currency, String orderId) {
        Map<String, String> params = event("track_revenue", true);
        params.put("source", source);
        params.put("event_name", eventName);
        params.put("money", money);
        params.put("currency", currency);
        params.put("order_id", orderId);
        send(params);
    }

    private static Map<String, String> order(String action, String productId, String outTradeNo, String orderNo, String storeOrderId, int code, String msg, int resultCode, String detail) {
        // Starts from the bare action, so order maps have no success key. Every field is put even
        // when null, and send filters the nulls later.
        Map<String, String> params = event(action);
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        params.put("product_id", productId);
        params.put("out_trade_no", outTradeNo);
        params.put("order_no", orderNo);
        params.put("store_order_id", storeOrderId);
        params.put("result_code", String.valueOf(resultCode));
        params.put("detail", detail);
        return params;
    }

    /**
     * The three event overloads chain: this one calls the two-argument form, which calls the
     * one-argument form. Example: event("bind", false, 401, "x") gives action=bind, success=0,
     * code=401, msg=x.
     */
    private static Map<String, String> event(String action, boolean success, int code, String msg) {
        Map<String, String> params = event(action, success);
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        return params;
    }

    private static Map<String, String> event(String action, boolean success) {
        Map<String, String> params = event(action);
        params.put("success", success ? "1" : "0");
        return params;
    }

    private static Map<String, String> event(String action) {
        // Each event gets its own new HashMap, so fields added by one caller never reach another
        // event.
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        return params;
    }

    /**
     * Null values are left out. A failure is only logged: no caller waits for the result.
     */
    private static void send(Map<String, String> params) {
        // With no collection hosts the event is dropped before any user lookup or copying.
        if (Host.collectionHost == null) {
            return;
        }
        try {
            // uid and mid are read at send time and overwrite any same-named keys. An event sent
            // while no user is set goes without them.
            User user = UserModel.getInstance().getUser();
            if (user != null) {
                params.put("uid", user.getUid());
                params.put("mid", user.getMid());
            }
            // Filtering into a fresh map keeps params unchanged during its own iteration, and no
            // key leaves with a null value.
            Map<String, String> query = new HashMap<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    query.put(entry.getKey(), entry.getValue());
                }
            }
            // No caller reads the reply; the StringCallback passed here has no overrides.
            NetworkUtil.executeForLog(query, new StringCallback());
        } catch (Exception e) {
            // Any Exception, from the user lookup or from starting the request, ends as a log line
            // naming the action and does not reach the event's caller.
            LogUtils.e(TAG, "log " + params.get("action") + " not sent: " + e.getMessage());
        }
    }
}
