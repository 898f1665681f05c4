/*
 * Redeems one named product from the user's unconsumed Google Play purchases. After checking
 * login, it connects billing and finds an unconsumed purchase with that sku and no order id. It
 * then fetches the price through GoogleSkuHelper, sends the purchase data to the pay server for
 * verification, and on a passing check consumes the purchase. receiveExchangeProduct stores the
 * caller's order fields in instance fields that the later asynchronous steps read. Each step logs
 * through CollectionApi.receive with a step code, and failures end at the listener with a code and
 * localized message.
 */
package com.gs.android.googlepaylib.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.googlepaylib.GoogleSkuHelper;
import com.gs.android.googlepaylib.QuerySkuDetailListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从未消耗的谷歌商品中找到指定商品，经服务端校验后补发并消耗
 */
public class ReceiveGoogleProductHelper implements PurchasesUpdatedListener {

    private final String TAG = getClass().getSimpleName();
    private final Context mContext;
    private final ReceiveExchangeProductListener mReceiveExchangeProductListener;
    private BillingClient billingClient;
    /**
     * Set by receiveExchangeProduct and read later inside callbacks by the logging and verify
     * steps; a second call before the first finishes replaces them, so one instance should run one
     * redemption at a time.
     */
    private String mCpServerId;
    private String mCpServerName;
    private String mOutTradeNo;
    private String mProductId;
    private String mNotifyUrl;
    private String mExtensionInfo;


    public ReceiveGoogleProductHelper(Context context, ReceiveExchangeProductListener receiveGoogleProductListener) {

        mContext = context;
        mReceiveExchangeProductListener = receiveGoogleProductListener;
    }

    /**
     * 查询已购买的商品
     *
     * @param productId 要领取的商品id
     */
    private void queryPurchasesForReceive(String productId) {
        //查询用户是否已购买但未消耗过的商品
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

        if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List<Purchase> purchaseList = purchasesResult.getPurchasesList();
            LogUtils.d(TAG, "getPurchases size:" + (purchaseList == null ? "null" : String.valueOf(purchaseList.size())));
            //查询失败
            if (purchaseList == null) {
                // Failures before verification log empty order numbers and the fixed -9999 value
                // in the response-code slot; this one is step 1003.
                CollectionApi.receive(
                        mProductId,
                        mOutTradeNo,
                        "",
                        "",
                        1003,
                        "google_service_error",
                        -9999,
                        ""
                );
                if (mReceiveExchangeProductListener != null) {
                    mReceiveExchangeProductListener.onReceiveExchangeProductFail(
                            2,
                            mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_google_service_error"))
                    );
                }
                return;
            }
            //查询未发现任何未消耗商品
            if (purchaseList.size() == 0) {
                // Nothing unconsumed at all: step 1004, listener code 1.
                CollectionApi.receive(
                        mProductId,
                        mOutTradeNo,
                        "",
                        "",
                        1004,
                        "query_result_no_orders",
                        -9999,
                        ""
                );
                if (mReceiveExchangeProductListener != null) {
                    mReceiveExchangeProductListener.onReceiveExchangeProductFail(
                            1,
                            mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_no_redeem_orders"))
                    );
                }
                return;
            }

            //遍历所有未消耗商品,查找到指定的productId
            for (Purchase purchase : purchaseList) {
                LogUtils.d(TAG, "getPurchases item:" + purchase.getOriginalJson());
                LogUtils.d(TAG, "google_order_id:" + purchase.getOrderId());
                LogUtils.d(TAG, "deleloper_payload:" + purchase.getDeveloperPayload());
                LogUtils.d(TAG, "origin_json:" + purchase.getOriginalJson());
                // A purchase qualifies only if its sku is non-null, equals the requested id, and
                // its order id is empty; the null check comes first so equals is never called on
                // null. The first match wins. For example, with two matching purchases of skuB,
                // only the first is redeemed and the second stays unconsumed for a later call.
                if (purchase.getSku() != null && TextUtils.isEmpty(purchase.getOrderId()) && purchase.getSku().equals(productId)) {
                    receiveProduct(purchase);
                    return;
                }
            }
            //有未消耗商品，但没有找到可兑换的指定productId
            CollectionApi.receive(
                    mProductId,
                    mOutTradeNo,
                    "",
                    "",
                    1005,
                    "query_result_no_exchange_orders",
                    -9999,
                    ""
            );
            if (mReceiveExchangeProductListener != null) {
                mReceiveExchangeProductListener.onReceiveExchangeProductFail(
                        1,
                        mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_no_redeem_orders"))
                );
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

    }

    /**
     * Entry point; the six arguments are stored before the login check, so even a not-logged-in
     * call overwrites the previous call's values. A missing user or empty uid ends with listener
     * code 3, with no billing connection and no CollectionApi log.
     */
    public void receiveExchangeProduct(String cpServerId, String cpServerName, String outTradeNo, String productId,
                                       String notifyUrl, String extensionInfo) {
        mCpServerId = cpServerId;
        mCpServerName = cpServerName;
        mOutTradeNo = outTradeNo;
        mProductId = productId;
        mNotifyUrl = notifyUrl;
        mExtensionInfo = extensionInfo;

        User user = UserModel.getInstance().getUser();
        String uid = user == null ? null : user.getUid();
        if (TextUtils.isEmpty(uid)) {
            //未登录，直接返回失败
            if (mReceiveExchangeProductListener != null) {
                mReceiveExchangeProductListener.onReceiveExchangeProductFail(
                        3,
                        mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_user_not_login_or_login_timeout"))
                );
            }
            return;
        }

        // The client is built once and reused, and each receive calls startConnection on it again.
        if (billingClient == null) {
            //初始化billingClient，将GPS服务与我们自身的处理联动起来
            billingClient = BillingClient.newBuilder(mContext)
                    .enablePendingPurchases()
                    .setListener(this).build();
        }
        //将billing与我们已经连接的客户端联动起来，启动connection
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.d(TAG, "startConnection,code=" + billingResult.getResponseCode());
                // The query is given the field mProductId, not a captured argument, so a newer
                // call made before setup finishes changes which product this connection looks for.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //查询未消耗商品中是否有待领取的指定商品
                    queryPurchasesForReceive(mProductId);
                } else {
                    //本次领取在调用startConnection阶段就已经失败
                    CollectionApi.receive(
                            mProductId,
                            mOutTradeNo,
                            "",
                            "",
                            1001,
                            "google_service_error",
                            -9999,
                            ""
                    );
                    if (mReceiveExchangeProductListener != null) {
                        mReceiveExchangeProductListener.onReceiveExchangeProductFail(
                                2,
                                mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_google_service_error"))
                        );
                    }
                }
            }

            // No retry is made; the call is logged as step 1002 and the listener gets code 2.
            @Override
            public void onBillingServiceDisconnected() {
                //连接断开，此处仅提示失败
                CollectionApi.receive(
                        mProductId,
                        mOutTradeNo,
                        "",
                        "",
                        1002,
                        "google_service_error",
                        -9999,
                        ""
                );
                if (mReceiveExchangeProductListener != null) {
                    mReceiveExchangeProductListener.onReceiveExchangeProductFail(
                            2,
                            mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_google_service_error"))
                    );
                }
            }
        });
    }

    /**
     * 查询订单到商品，开始补发
     *
     * @param purchase 订单查询结果
     */
    private void receiveProduct(final Purchase purchase) {
        // A separate GoogleSkuHelper with its own connection fetches the price details; it is
        // ended in both callbacks before the flow continues.
        GoogleSkuHelper googleSkuHelper = new GoogleSkuHelper(mContext);
        googleSkuHelper.querySkuDetail(purchase.getSku(), new QuerySkuDetailListener() {
            @Override
            public void onQuerySkuSuccess(String skuDetail, long priceAmountMicros, String priceCurrencyCode) {
                googleSkuHelper.endConnection();
                // priceAmountMicros is millionths of the currency unit, so dividing by 10000.0 and
                // rounding gives hundredths. For example, 1,990,000 micros becomes 199.0 and then
                // "199", and 4,995,000 gives 499.5, which rounds to "500".
                String payMoney = String.valueOf(Math.round(priceAmountMicros / 10000.0));
                verifyPurchase(purchase, skuDetail, payMoney, priceCurrencyCode);
            }

            @Override
            public void onQuerySkuFailed() {
                // A failed price lookup is logged as step 1006, but verification still goes ahead
                // with empty sku detail, money and currency.
                googleSkuHelper.endConnection();
                CollectionApi.receive(
                        mProductId,
                        mOutTradeNo,
                        "",
                        "",
                        1006,
                        "onQuerySkuFailed",
                        -9999,
                        ""
                );
                //查询skuDetail失败时仍然继续校验发放商品
                verifyPurchase(purchase, "", "", "");
            }
        });


    }

    /**
     * 服务端校验成功后消耗商品
     *
     * @param purchase 订单查询结果
     */
    private void consumePurchase(Purchase purchase, final String bsOrderNo) {
        LogUtils.d(TAG, "consumePurchase,start consume");
        // Consumption is keyed by the purchase token, so it targets exactly the purchase that the
        // server verified.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        //消费商品结果监听器
        final ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                // The consume result is only logged: 3000 on success, or 3001 with Google's code
                // and debug message. The listener is not told, because verifyPurchase already
                // notified it when consumption started.
                LogUtils.d(TAG, "onConsumeResponse,code=" + billingResult.getResponseCode());
                //商品消费成功
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    CollectionApi.receive(
                            mProductId,
                            mOutTradeNo,
                            bsOrderNo,
                            purchase.getOrderId(),
                            3000,
                            "consume_order_success",
                            0,
                            ""
                    );
                } else {
                    //本次领取在调用消耗商品时失败
                    CollectionApi.receive(
                            mProductId,
                            mOutTradeNo,
                            bsOrderNo,
                            purchase.getOrderId(),
                            3001,
                            "consume_order_failed",
                            billingResult.getResponseCode(),
                            billingResult.getDebugMessage()
                    );
                }

            }
        };
        // Runs on this helper's billingClient rather than the sku helper's, so this client must
        // still be open when verification returns.
        billingClient.consumeAsync(consumeParams, consumeResponseListener);

    }

    /**
     * 校验发送订单到服务器
     *
     * @param skuDetail 查询商品详情
     * @param purchase  购买的商品信息
     */
    private void verifyPurchase(final Purchase purchase, String skuDetail, String payMoney, String payCurrency) {

        // access_key and username are sent only when a user is present. Role fields fall back to
        // empty strings when GameModel returns null, while the caller's fields are sent as stored.
        User user = UserModel.getInstance().getUser();
        Map<String, String> params = new HashMap<>();
        if (user != null) {
            params.put("access_key", user.getAccessKey());
            params.put("username", user.getuName());
        }
        params.put("role_id", GameModel.getRoleId() == null ? "" : GameModel.getRoleId());
        params.put("rolename", GameModel.getRoleName() == null ? "" : GameModel.getRoleName());
        params.put("cp_server_id", mCpServerId);
        params.put("cp_server_name", mCpServerName);
        params.put("product_id", mProductId);
        params.put("sku_detail", skuDetail);
        params.put("pay_money", payMoney);
        params.put("pay_currency", payCurrency);
        params.put("out_trade_no", mOutTradeNo);
        params.put("notify_url", mNotifyUrl);
        params.put("extension_info", mExtensionInfo);
        // The purchase JSON is percent-decoded with Uri.decode and sent alongside the purchase
        // signature.
        params.put("google_data", Uri.decode(purchase.getOriginalJson()));
        params.put("google_sign", purchase.getSignature());

        //向服务端发送请求
        String path = "/gapi/client/google.ooap.verify";
        NetworkUtil.execute(Host.payHost, path, params, false, new BasicHttpCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> resultMap) {
                if (resultMap != null) {
                    String orderNo = (String) resultMap.get("order_no");
                    // The map value must be a Double or this cast throws. It is truncated to int,
                    // so 0.0 counts as a passed check and any other value, for example 3.0, takes
                    // the failure branch.
                    int checkResult = (int) ((double) resultMap.get("check_result"));
                    if (checkResult == 0) {
                        LogUtils.d(TAG, "verifyPurchase succeed");
                        // The server's order_no is logged with the pass (step 2000), passed to
                        // consumption, and returned to the listener.
                        CollectionApi.receive(
                                mProductId,
                                mOutTradeNo,
                                orderNo,
                                "",
                                2000,
                                "verify_order_success",
                                0,
                                ""
                        );
                        //服务器处理成功，进行商品消耗
                        consumePurchase(purchase, orderNo);
                        // The listener hears success as soon as consumption is started, without
                        // waiting for the consume result.
                        if (mReceiveExchangeProductListener != null) {
                            mReceiveExchangeProductListener.onReceiveExchangeProductSuccess(
                                    mProductId,
                                    mOutTradeNo,
                                    orderNo
                            );
                        }
                    } else {
                        //服务端校验未通过
                        CollectionApi.receive(
                                mProductId,
                                mOutTradeNo,
                                orderNo,
                                "",
                                2001,
                                "verify_order_failed,check_result=" + checkResult,
                                0,
                                ""
                        );
                        // A server rejection and a failed request both reach the listener as code
                        // 4; only the logs distinguish steps 2001 and 2002.
                        if (mReceiveExchangeProductListener != null) {
                            mReceiveExchangeProductListener.onReceiveExchangeProductFail(
                                    4,
                                    mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_receive_product_failed"))
                            );
                        }
                    }
                }
            }

            // The request failed, so the network code and message fill the response slots of the
            // 2002 log entry.
            @Override
            public void onRequestFailed(int code, String msg) {
                //校验请求失败
                CollectionApi.receive(
                        mProductId,
                        mOutTradeNo,
                        "",
                        "",
                        2002,
                        "verify_order_failed",
                        code,
                        msg
                );
                LogUtils.d(TAG, "verifyPurchase,code=" + code + ",message:" + msg);
                if (mReceiveExchangeProductListener != null) {
                    mReceiveExchangeProductListener.onReceiveExchangeProductFail(
                            4,
                            mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_receive_product_failed"))
                    );
                }
            }
        }
        );

    }

    /**
     * Closes only this helper's client; the sku helper's connection is already closed in its own
     * callbacks.
     */
    public void endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * Failure codes: 1 when no matching redeemable purchase is found, 2 on a billing service
     * problem, 3 when the user is not logged in, 4 when server verification fails or cannot be
     * reached.
     */
    public interface ReceiveExchangeProductListener {
        void onReceiveExchangeProductSuccess(String productId, String outTradeNo, String bsOrderNo);

        void onReceiveExchangeProductFail(int code, String message);
    }
}
