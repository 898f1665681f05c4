/*
 * Looks up the user's unconsumed in-app Google Play purchases and reports the product ids of those
 * that have no Google order id, which the class comment calls redeemable. A caller builds the
 * helper with a listener and calls queryExchangePurchase. The flow goes connect, then
 * queryPurchases from inside the setup callback, then filter. The listener gets either the list of
 * ids or a failure code with a localized message. The billing client is created once, reused
 * across queries, and released through endConnection.
 */
package com.gs.android.googlepaylib.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询可兑换（无谷歌订单号）的未消耗商品
 */
public class QueryExchangeProductHelper implements PurchasesUpdatedListener {


    private final String TAG = getClass().getSimpleName();
    private final Context mContext;
    private final QueryExchangeProductsListener mQueryExchangeProductsListener;
    /**
     * Built lazily on the first query and kept for later ones; until then it is null, so
     * endConnection before any query does nothing.
     */
    private BillingClient billingClient;

    public QueryExchangeProductHelper(Context context, QueryExchangeProductsListener queryExchangeProductsListener) {
        mContext = context;
        mQueryExchangeProductsListener = queryExchangeProductsListener;
    }


    /**
     * Each call starts a new connection on the shared client, and the purchase query runs only
     * from the setup callback, once the client reports OK.
     */
    public void queryExchangePurchase() {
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
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchasesForExchange();
                } else {
                    // Every non-OK setup result is reported as listener code 2, the same code used
                    // for a disconnect and for a null purchase list, so callers cannot tell these
                    // apart from the code alone.
                    CollectionApi.simpleLogWithAction(
                            "query_exchange",
                            false,
                            1001,
                            "google_service_error,google_response_code=" + billingResult.getResponseCode()
                    );
                    if (mQueryExchangeProductsListener != null) {
                        mQueryExchangeProductsListener.onQueryExchangeProductsFail(
                                2,
                                mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_google_service_error"))
                        );
                    }
                }
            }

            // Only reports failure; no reconnect is attempted here, so the caller must call
            // queryExchangePurchase again to retry.
            @Override
            public void onBillingServiceDisconnected() {
                //连接断开，此处仅提示失败
                CollectionApi.simpleLogWithAction(
                        "query_exchange",
                        false,
                        1002,
                        "onBillingServiceDisconnected"
                );
                if (mQueryExchangeProductsListener != null) {
                    mQueryExchangeProductsListener.onQueryExchangeProductsFail(
                            2,
                            mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_google_service_error"))
                    );
                }
            }
        });
    }

    /**
     * 查询已购买的商品
     */
    private void queryPurchasesForExchange() {
        //查询用户是否已购买但未消耗过的商品
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List<Purchase> purchaseList = purchasesResult.getPurchasesList();
            // Logs the literal "null" instead of a size so a missing list can be told apart from
            // an empty one in the logs.
            LogUtils.d(TAG, "getPurchases size:" + (purchaseList == null ? "null" : String.valueOf(purchaseList.size())));
            //查询失败
            if (purchaseList == null) {
                CollectionApi.simpleLogWithAction(
                        "query_exchange",
                        false,
                        1003,
                        "google_service_error"
                );
                if (mQueryExchangeProductsListener != null) {
                    mQueryExchangeProductsListener.onQueryExchangeProductsFail(
                            2,
                            mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_google_service_error"))
                    );
                }
                return;
            }
            //查询未发现任何未消耗商品
            if (purchaseList.size() == 0) {
                // An empty list means nothing is unconsumed; it gets listener code 1 with the
                // no-redeem-orders message, the same as when purchases exist but none qualifies.
                CollectionApi.simpleLogWithAction(
                        "query_exchange",
                        false,
                        1004,
                        "no_orders"
                );
                if (mQueryExchangeProductsListener != null) {
                    mQueryExchangeProductsListener.onQueryExchangeProductsFail(
                            1,
                            mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_no_redeem_orders"))
                    );
                }
                return;
            }

            //遍历所有未消耗商品
            List<String> productIds = new ArrayList<>();
            // Each purchase is logged in full, but only those with a null or empty order id
            // contribute their sku. For example, purchases A with order id "x", B with "" and C
            // with null yield [skuB, skuC]. The same sku bought twice without order ids appears
            // twice.
            for (Purchase purchase : purchaseList) {
                LogUtils.d(TAG, "getPurchases item:" + purchase.getOriginalJson());
                LogUtils.d(TAG, "google_order_id:" + purchase.getOrderId());
                LogUtils.d(TAG, "developer_payload:" + purchase.getDeveloperPayload());
                LogUtils.d(TAG, "origin_json:" + purchase.getOriginalJson());
                if (TextUtils.isEmpty(purchase.getOrderId())) {
                    productIds.add(purchase.getSku());
                }
            }
            // Unconsumed purchases exist but all have order ids; this is logged as step 1005 yet
            // reported to the listener as code 1, like the empty case.
            if (productIds.size() == 0) {
                CollectionApi.simpleLogWithAction(
                        "query_exchange",
                        false,
                        1005,
                        "no_exchange_orders"
                );
                if (mQueryExchangeProductsListener != null) {
                    mQueryExchangeProductsListener.onQueryExchangeProductsFail(
                            1,
                            mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_no_redeem_orders"))
                    );
                }
                return;
            }
            //查询到有可兑换商品
            if (mQueryExchangeProductsListener != null) {
                // The success event is logged only when a listener is set, and the listener
                // receives the freshly built list.
                CollectionApi.simpleLogWithAction(
                        "query_exchange",
                        true,
                        1000,
                        "query_exchange_orders_success"
                );
                mQueryExchangeProductsListener.onQueryExchangeProductsSuccess(productIds);
            }
        }

    }

    /**
     * Required because this object is passed to setListener on the builder; this helper starts no
     * purchase flow, so updates are ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

    }

    /**
     * Call this when done with the helper; it does nothing if no query has built the client yet.
     */
    public void endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * Failure codes used here: 1 when no redeemable purchase is found, 2 when the billing
     * connection fails or drops, or the query returns no list.
     */
    public interface QueryExchangeProductsListener {
        void onQueryExchangeProductsSuccess(List<String> productIds);

        void onQueryExchangeProductsFail(int code, String message);
    }
}
