/*
 * Runs one Google Play purchase and reports the result to the game once. The flow is a chain of
 * callbacks. The product query in onCreate fills skuDetails, and addOrder creates the server
 * order. launchBillingFlow opens the Play purchase with that order number attached, and
 * onPurchasesUpdated passes the first purchase to verifyPurchase. After the server accepts it,
 * consume fires the revenue listeners. Every failure goes through fail and success goes through
 * end, which finishes the activity and closes billingClient; the ended flag lets only the first of
 * these reach GSCallbackHelper.
 */
package com.gs.android.googlepaylib;

import android.net.Uri;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.interfaces.RevenueListener;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetPath;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.googlepaylib.model.GooglePendingPurchasePreference;
import com.gs.android.googlepaylib.model.PendingPurchase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play purchase of the product in the "payInfo" bundle (PayHelper): product details, the
 * server order (add.order), billing flow with the order number as obfuscated profile id, server
 * verification, consume, then the game's pay callback. The purchase is kept as a PendingPurchase
 * until the server has verified it.
 */
public class GPayActivity extends BaseActivity implements PurchasesUpdatedListener {
    /**
     * Extras from the launching intent; orderParams copies each of its keys into every server
     * request.
     */
    private Bundle payInfo;
    /**
     * Set once the product query succeeds. addOrder, orderParams and consume all read its price,
     * so the rest of the chain starts only after it is set.
     */
    private SkuDetails skuDetails;
    private BillingClient billingClient;
    /**
     * Guards end() so the game gets one pay result even if several callbacks finish.
     */
    private boolean ended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payInfo = getIntent().getBundleExtra("payInfo");
        final GoogleSkuHelper skuHelper = new GoogleSkuHelper(this);
        skuHelper.querySkuDetail(payInfo == null ? null : payInfo.getString("product_id"), new QuerySkuDetailListener() {
            @Override
            public void onQuerySkuSuccess(String skuDetailJson, long priceAmountMicros, String priceCurrencyCode) {
                // The helper's connection is closed in both branches; a separate BillingClient is
                // built later for the purchase itself.
                skuHelper.endConnection();
                try {
                    // JSON that cannot be parsed into SkuDetails is handled like a failed query.
                    skuDetails = new SkuDetails(skuDetailJson);
                } catch (Exception e) {
                    onQuerySkuFailed();
                    return;
                }
                addOrder();
            }

            @Override
            public void onQuerySkuFailed() {
                skuHelper.endConnection();
                fail(2, text("gs_string_google_service_error"));
            }
        });
    }

    private void addOrder() {
        NetworkUtil.execute(Host.payHost, NetPath.ADD_ORDER, orderParams(), false, new BasicHttpCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> result) {
                launchBillingFlow((String) result.get("order_no"));
            }

            @Override
            public void onRequestFailed(int code, String message) {
                fail(code, message);
            }
        });
    }

    private void launchBillingFlow(final String orderNo) {
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // billingResult is replaced by the launch result, so the single check below
                    // covers both a failed setup and a failed launch.
                    billingResult = billingClient.launchBillingFlow(GPayActivity.this,
                            BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedProfileId(orderNo).build());
                }
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    fail(billingResult.getResponseCode(), text("gs_string_google_service_error"));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped service connection ends the purchase; no reconnect is tried.
                fail(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, text("gs_string_google_service_error"));
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only the first purchase is used. A cancel, an error or an empty list ends as a failure,
        // with the billing response code as the game's code.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
            verifyPurchase(purchases.get(0));
        } else {
            fail(billingResult.getResponseCode(), text("gs_string_pay_failed"));
        }
    }

    private void verifyPurchase(final Purchase purchase) {
        // The purchase is saved locally before the server call and removed only after check_result
        // is 0, so it stays saved when verification fails.
        final PendingPurchase pendingPurchase = new PendingPurchase();
        pendingPurchase.setGoogleOrderId(purchase.getOrderId());
        pendingPurchase.setGoogleData(purchase.getOriginalJson());
        pendingPurchase.setGoogleSign(purchase.getSignature());
        pendingPurchase.setBsOrderNo(purchase.getAccountIdentifiers().getObfuscatedProfileId());
        pendingPurchase.setProductId(purchase.getSku());
        final GooglePendingPurchasePreference preference = new GooglePendingPurchasePreference(this);
        preference.savePendingPurchase(pendingPurchase);

        Map<String, String> params = orderParams();
        params.put("sku_detail", skuDetails.getOriginalJson());
        // The server gets a URL-decoded copy of the JSON, while the saved PendingPurchase keeps it
        // as Google returned it.
        params.put("google_data", Uri.decode(purchase.getOriginalJson()));
        params.put("google_sign", purchase.getSignature());
        NetworkUtil.execute(Host.payHost, "/gapi/client/google.pay.verify", params, false, new BasicHttpCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> result) {
                Object checkResult = result == null ? null : result.get("check_result");
                // check_result is accepted only as a Double; a missing value or any other type
                // maps to -1 and fails.
                int code = checkResult instanceof Double ? ((Double) checkResult).intValue() : -1;
                // On a non-zero result the pending purchase stays saved and the purchase is not
                // consumed.
                if (code != 0) {
                    fail(code, text("gs_string_pay_failed"));
                    return;
                }
                preference.removePendingPurchase(pendingPurchase);
                consume(purchase, (String) result.get("order_no"));
            }

            @Override
            public void onRequestFailed(int code, String message) {
                fail(code, message);
            }
        });
    }

    /**
     * The game's order (payInfo) with the user's access key and the product's price.
     */
    private Map<String, String> orderParams() {
        Map<String, String> params = new HashMap<>();
        for (String key : payInfo.keySet()) {
            params.put(key, payInfo.getString(key));
        }
        User user = UserModel.getInstance().getUser();
        if (user != null) {
            params.put("access_key", user.getAccessKey());
        }
        // The price in micros is divided by 10000 and rounded, giving hundredths of the currency:
        // 4990000 micros (4.99) becomes "499".
        params.put("pay_money", String.valueOf(Math.round(skuDetails.getPriceAmountMicros() / 10000.0)));
        params.put("pay_currency", skuDetails.getPriceCurrencyCode());
        return params;
    }

    private void consume(final Purchase purchase, final String orderNo) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // An unconsumed purchase is consumed by ProductConsumer at the next start.
                String money = String.valueOf(skuDetails.getPriceAmountMicros() / 1000000.0);
                // The listeners get the price in whole units as a decimal string: 4990000 micros
                // gives "4.99". Both are called whatever the consume result was, and a null
                // listener is skipped.
                for (RevenueListener listener : new RevenueListener[]{SDKLoader.revenueListener, SDKLoader.firebaseRevenueListener}) {
                    if (listener != null) {
                        listener.onRevenue(getApplicationContext(), money, skuDetails.getPriceCurrencyCode(), orderNo);
                    }
                }
                // Success uses Google's order id and the product id, not the server order_no, and
                // reaches the game only if nothing ended the screen first.
                if (end()) {
                    GSCallbackHelper.onPaySuccess(purchase.getOrderId(), purchase.getSku());
                }
            }
        });
    }

    private void fail(int code, String message) {
        // A failure that arrives after the screen has already ended is dropped.
        if (end()) {
            GSCallbackHelper.onPayFailed(code, message);
        }
    }

    /**
     * Ends the screen and its billing connection; true only the first time.
     */
    private boolean end() {
        if (ended) {
            return false;
        }
        ended = true;
        // Null when the flow failed before launchBillingFlow built the client.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        finish();
        return true;
    }

    private String text(String name) {
        return getString(ResourceUtil.getStringId(this, name));
    }
}
