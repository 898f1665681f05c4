/*
 * Finds in-app purchases still owned on the device, consumes them and submits them for server
 * verification. scheduleConsume triggers startConsume once after a delay; startConsume connects
 * the billing client and, on a successful setup, queries owned purchases. Each purchase with an
 * order id is consumed asynchronously and saved to the pending store before its verification
 * request is sent. An accepted verification removes that entry, and any entry left behind is what
 * GoogleVerifyHelper later retries. Every consume and verify outcome is reported through
 * CollectionApi.gPay with its own numeric code.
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
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ProductConsumer implements PurchasesUpdatedListener {
    private final String TAG = getClass().getSimpleName();
    private final Context mContext;
    /**
     * Runs pending-store removals one at a time, apart from the callbacks that trigger them.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Created on the first connect and reused by later ones. queryPurchases and consumePurchase
     * read it, and they only run after startConsume has set it.
     */
    private BillingClient billingClient;

    public ProductConsumer(Context context) {
        mContext = context;
    }

    /**
     * Required because this object is registered through setListener; new purchase updates are
     * ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    }

    /**
     * Runs once after 3 seconds; the scheduler shuts down once that task has run.
     */
    public void scheduleConsume() {
        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "launch GoogleProductConsumer");
                startConsume();
            }
        }, 3000, TimeUnit.MILLISECONDS);
        // Calling shutdown right after scheduling does not cancel the delayed task by default; it
        // only lets the scheduler's thread end once the task is done.
        scheduledExecutorService.shutdown();
    }

    private void startConsume() {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(mContext).enablePendingPurchases().setListener(this).build();
        }
        final BillingClient client = billingClient;
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.d(TAG, "startConnection,code=" + billingResult.getResponseCode());
                // Any other setup result, or a later disconnect, ends this pass with no retry and
                // no report.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void queryPurchases() {
        // Reads purchases synchronously from the connected client. A non-OK code or a null list
        // ends the pass silently.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List<Purchase> purchases = purchasesResult.getPurchasesList();
            LogUtils.d(TAG, "getPurchases size:" + (purchases == null ? "null" : String.valueOf(purchases.size())));
            if (purchases == null) {
                return;
            }
            for (Purchase purchase : purchases) {
                LogUtils.d(TAG, "getPurchases item:" + purchase.getOriginalJson());
                // Purchases with an empty or null order id are skipped entirely: they are not
                // consumed, saved or verified.
                if (!TextUtils.isEmpty(purchase.getOrderId())) {
                    // 有订单号的购买先消耗再验证
                    consumePurchase(purchase);
                    // consumeAsync returns at once, so the verification request goes out without
                    // waiting for the consume outcome, and the two may finish in either order.
                    verifyPurchase(purchase);
                }
            }
        }
    }

    /**
     * Consuming needs only the purchase token. Codes 6010 and 6011 report success or failure, with
     * the library's debug message on failure.
     */
    private void consumePurchase(final Purchase purchase) {
        LogUtils.d(TAG, "consumePurchase,start consume");
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                LogUtils.d(TAG, "onConsumeResponse,code=" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // 消耗成功
                    CollectionApi.gPay(purchase.getSku(), "", purchase.getAccountIdentifiers().getObfuscatedProfileId(), purchase.getOrderId(), 6010, "consume_retry_succeed", billingResult.getResponseCode(), "");
                } else {
                    // 消耗失败
                    CollectionApi.gPay(purchase.getSku(), "", purchase.getAccountIdentifiers().getObfuscatedProfileId(), purchase.getOrderId(), 6011, "consume_retry_failed", billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Saves the purchase to the pending store first, so it survives an unfinished or rejected
     * request and GoogleVerifyHelper can retry it. access_key is added only when a user is logged
     * in.
     */
    private void verifyPurchase(final Purchase purchase) {
        savePreStorePurchase(purchase);
        User user = UserModel.getInstance().getUser();
        Map<String, String> params = new HashMap<String, String>();
        if (user != null) {
            params.put("access_key", user.getAccessKey());
        }
        params.put("google_data", Uri.decode(purchase.getOriginalJson()));
        params.put("google_sign", purchase.getSignature());
        NetworkUtil.execute(Host.payHost, "/gapi/client/google.pay.verify", params, false, new BasicHttpCallback() {

            @Override
            public void onRequestSuccess(Map<String, Object> result) {
                if (result != null) {
                    // check_result must arrive as a Double: 0.0 casts to 0, means accepted and
                    // reports 5010. Any other value, such as 1, reports 5011 and leaves the stored
                    // entry in place.
                    int resultCode = (int) (double) ((Double) result.get("check_result"));
                    if (resultCode == 0) {
                        LogUtils.d(TAG, "verifyPurchase succeed");
                        executorService.submit(new Runnable() {
                            @Override
                            public void run() {
                                removePreStorePurchase(purchase);
                            }
                        });
                        CollectionApi.gPay(purchase.getSku(), "", purchase.getAccountIdentifiers().getObfuscatedProfileId(), purchase.getOrderId(), 5010, "verify_retry_succeed", 0, "");
                    } else {
                        CollectionApi.gPay(purchase.getSku(), "", purchase.getAccountIdentifiers().getObfuscatedProfileId(), purchase.getOrderId(), 5011, "verify_retry_failed", resultCode, "check_result:" + resultCode);
                    }
                }
            }

            @Override
            public void onRequestFailed(int code, String message) {
                // Unlike in GoogleVerifyHelper, a failed request here never removes the stored
                // entry, whatever the code.
                CollectionApi.gPay(purchase.getSku(), "", purchase.getAccountIdentifiers().getObfuscatedProfileId(), purchase.getOrderId(), 5012, "verify_retry_failed", code, message);
                LogUtils.d(TAG, "verifyPurchase,code=" + code + ",message:" + message);
            }
        });
    }

    /**
     * Copies what GoogleVerifyHelper needs to resend and report: the order id, the raw JSON (not
     * yet decoded), the signature, the profile id from the account identifiers as BsOrderNo, and
     * the product id.
     */
    private void savePreStorePurchase(Purchase purchase) {
        PendingPurchase pendingPurchase = new PendingPurchase();
        pendingPurchase.setGoogleOrderId(purchase.getOrderId());
        pendingPurchase.setGoogleData(purchase.getOriginalJson());
        pendingPurchase.setGoogleSign(purchase.getSignature());
        pendingPurchase.setBsOrderNo(purchase.getAccountIdentifiers().getObfuscatedProfileId());
        pendingPurchase.setProductId(purchase.getSku());
        GooglePendingPurchasePreference googlePurchasePreference = new GooglePendingPurchasePreference(mContext);
        googlePurchasePreference.savePendingPurchase(pendingPurchase);
    }

    /**
     * Only the order id matters for removal, since GooglePendingPurchasePreference matches on that
     * field alone.
     */
    private void removePreStorePurchase(Purchase purchase) {
        PendingPurchase pendingPurchase = new PendingPurchase();
        pendingPurchase.setGoogleOrderId(purchase.getOrderId());
        pendingPurchase.setGoogleData(purchase.getOriginalJson());
        pendingPurchase.setGoogleSign(purchase.getSignature());
        GooglePendingPurchasePreference googlePurchasePreference = new GooglePendingPurchasePreference(mContext);
        googlePurchasePreference.removePendingPurchase(pendingPurchase);
    }

    /**
     * Does nothing if no connection was ever started, because the client is only built in
     * startConsume.
     */
    public void endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

}
