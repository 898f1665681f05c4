/*
 * Wraps the Play Billing client in a listener-based API. startSetup connects, and after that
 * queryInventoryAsync, launchPurchaseFlow and consumeAsync each run one store request at a time,
 * guarded by the flagStartAsync/flagEndAsync pair. Purchase results arrive through the shared
 * PurchasesUpdatedListener and are matched to the single flow in progress through the fields that
 * launchPurchaseFlow sets. Product details and developer payloads are cached in maps across
 * operations, and every billing callback first checks the flag that dispose sets.
 */
package com.calvotor.sgn.appmodulekit.iap.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-app billing helper over the Play Billing client. One asynchronous operation (inventory
 * query, purchase flow or consume) runs at a time; starting another meanwhile, or any operation
 * before setup finished, throws IllegalStateException. Listeners are called on the main thread,
 * so the operations may be started from any thread. Every purchase must carry a valid signature
 * of the public key given to the constructor (SHA1withRSA over the purchase JSON).
 */
public class IabHelper {

    /**
     * The helper's own result codes, kept apart from the billing client's response codes, which
     * IabResult also carries.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_MISSING_TOKEN = -1007;

    private static final String TAG = "IabHelper";

    private final Context mContext;
    private final String mSignatureBase64;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private BillingClient mBillingClient;
    private boolean mDebugLog = false;
    /**
     * Set from the billing client's callbacks and read by operations that may be started on any
     * thread.
     */
    private volatile boolean mSetupDone = false;
    private volatile boolean mDisposed = false;
    /**
     * Read and written only inside the synchronized flagStartAsync and flagEndAsync, which is what
     * keeps the one-operation-at-a-time check valid across threads.
     */
    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";

    /** Product details of every query so far, needed to start a purchase flow. */
    private final Map<String, com.android.billingclient.api.SkuDetails> mSkuDetails =
            new HashMap<String, com.android.billingclient.api.SkuDetails>();
    /** Developer payloads by purchase token, as given to the purchase flows of this helper. */
    private final Map<String, String> mPayloads = new HashMap<String, String>();

    /**
     * State of the purchase flow in progress: it is set by launchPurchaseFlow and read when the
     * store's purchase update arrives; mPurchaseListener is null whenever no flow is running.
     */
    private int mRequestCode;
    private String mPurchasingSku;
    private String mDeveloperPayload;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of.");
        // A second call throws even after a failed setup, because the client built below is kept.
        if (mSetupDone || mBillingClient != null) throw new IllegalStateException("IAB helper is already set up.");

        logDebug("Starting in-app billing setup.");
        // The purchase listener is fixed at build time, so every purchase update for this client
        // goes to mPurchasesUpdatedListener.
        mBillingClient = BillingClient.newBuilder(mContext)
                .setListener(mPurchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A result that arrives after dispose is dropped without calling the listener.
                if (mDisposed) return;
                int response = billingResult.getResponseCode();
                if (response == BillingClient.BillingResponseCode.OK) {
                    mSetupDone = true;
                    logDebug("Setup successful.");
                    if (listener != null) listener.onIabSetupFinished(new IabResult(response, "Setup successful."));
                } else {
                    // On failure mSetupDone stays false, so any later operation throws from
                    // checkSetupDone.
                    if (listener != null) listener.onIabSetupFinished(new IabResult(response,
                            "Error checking for billing: " + billingResult.getDebugMessage()));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                logDebug("Billing service disconnected.");
                // From here on every operation throws IllegalStateException until mSetupDone is
                // set again.
                mSetupDone = false;
            }
        });
    }

    /** Ends the connection; the helper can't be used afterwards and pending results are dropped. */
    public void dispose() {
        logDebug("Disposing.");
        mSetupDone = false;
        // Every billing callback checks this flag first, so results still in flight are ignored.
        mDisposed = true;
        if (mBillingClient != null) {
            mBillingClient.endConnection();
        }
        mBillingClient = null;
        mPurchaseListener = null;
    }

    /**
     * The purchase result comes through the billing client, not as an activity result. An
     * activity result with the request code of the purchase flow belongs to it and is taken here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is left to the caller's own handling.
        if (requestCode != mRequestCode) return false;
        logDebug("Activity result of the purchase flow: " + resultCode);
        return true;
    }

    public void launchPurchaseFlow(final Activity act, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, final String extraData) {
        // The setup check comes before the flag, so a call made before setup throws without
        // leaving an operation marked as running.
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");

        mRequestCode = requestCode;
        mPurchasingSku = sku;
        mDeveloperPayload = extraData == null ? "" : extraData;
        mPurchaseListener = listener;

        // Details cached by an earlier inventory query or purchase flow let the flow start without
        // another store request.
        com.android.billingclient.api.SkuDetails details = mSkuDetails.get(sku);
        if (details != null) {
            startBillingFlow(act, details);
            return;
        }
        List<String> skus = new ArrayList<String>();
        skus.add(sku);
        // Otherwise the details of this one product are fetched first, and the flow stays marked
        // as running until endPurchaseFlow.
        mBillingClient.querySkuDetailsAsync(skuDetailsParams(skus), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<com.android.billingclient.api.SkuDetails> list) {
                if (mDisposed) return;
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    endPurchaseFlow(new IabResult(billingResult.getResponseCode(), billingResult.getDebugMessage()), null);
                    return;
                }
                keepSkuDetails(list);
                // An OK answer that holds no details for sku ends the flow with ITEM_UNAVAILABLE.
                if (mSkuDetails.containsKey(sku)) {
                    startBillingFlow(act, mSkuDetails.get(sku));
                } else {
                    endPurchaseFlow(new IabResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
                            "Unknown product: " + sku), null);
                }
            }
        });
    }

    private void startBillingFlow(Activity act, com.android.billingclient.api.SkuDetails details) {
        logDebug("Launching purchase flow for " + details.getSku());
        BillingResult result = mBillingClient.launchBillingFlow(act,
                BillingFlowParams.newBuilder().setSkuDetails(details).build());
        // When the flow does start, the result comes later through mPurchasesUpdatedListener,
        // which ends the flow.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            endPurchaseFlow(new IabResult(result.getResponseCode(), "Unable to buy item: " + result.getDebugMessage()), null);
        }
    }

    private final PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
            if (mDisposed) return;
            // Updates that arrive while no purchase flow of this helper is running are only
            // logged.
            if (mPurchaseListener == null) {
                logDebug("Purchase update without a purchase flow: " + billingResult);
                return;
            }
            int response = billingResult.getResponseCode();
            // Any non-OK code, such as the user cancelling, ends the flow with that code and no
            // purchase.
            if (response != BillingClient.BillingResponseCode.OK) {
                endPurchaseFlow(new IabResult(response, "Purchase failed: " + billingResult.getDebugMessage()), null);
                return;
            }
            if (purchases != null) {
                for (com.android.billingclient.api.Purchase p : purchases) {
                    // Only the product of the flow in progress counts; the first matching purchase
                    // decides the outcome, and any others in the same update are ignored.
                    if (!p.getSku().equals(mPurchasingSku)) continue;
                    if (!verifyPurchase(p.getOriginalJson(), p.getSignature())) {
                        logError("Purchase signature verification FAILED for sku " + p.getSku());
                        endPurchaseFlow(new IabResult(IABHELPER_VERIFICATION_FAILED,
                                "Signature verification failed for sku " + p.getSku()), null);
                        return;
                    }
                    // Stored before the Purchase is built, so payloadOf can return this payload
                    // when the store's own is empty; it is removed again on a successful consume.
                    mPayloads.put(p.getPurchaseToken(), mDeveloperPayload);
                    endPurchaseFlow(new IabResult(response, "Success"), new Purchase(p, payloadOf(p)));
                    return;
                }
            }
            // Reached when the update is OK but holds no purchase of mPurchasingSku.
            endPurchaseFlow(new IabResult(IABHELPER_BAD_RESPONSE, "The store returned no purchase of " + mPurchasingSku), null);
        }
    };

    private void endPurchaseFlow(IabResult result, Purchase purchase) {
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The listener is cleared and the flag ended before the listener is called, so it may
        // start another operation, a consume for instance, without an IllegalStateException.
        mPurchaseListener = null;
        flagEndAsync();
        logDebug("Purchase flow finished: " + result);
        if (listener != null) listener.onIabPurchaseFinished(result, purchase);
    }

    public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
        queryInventoryAsync(querySkuDetails, null, listener);
    }

    /**
     * Reads the unconsumed purchases, and with querySkuDetails the details of moreSkus and of the
     * purchased products.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");

        final Inventory inv = new Inventory();
        // Owned purchases come back from this call directly; only the details query below is
        // asynchronous.
        com.android.billingclient.api.Purchase.PurchasesResult purchasesResult =
                mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (purchasesResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            endInventoryQuery(listener, new IabResult(purchasesResult.getResponseCode(), "Error refreshing inventory (querying owned items)."), inv);
            return;
        }
        boolean verificationFailed = false;
        List<String> skus = new ArrayList<String>();
        if (moreSkus != null) skus.addAll(moreSkus);
        List<com.android.billingclient.api.Purchase> owned = purchasesResult.getPurchasesList();
        if (owned != null) {
            for (com.android.billingclient.api.Purchase p : owned) {
                // Purchases that fail verification are left out of the inventory, and their
                // products are not added to the details query.
                if (verifyPurchase(p.getOriginalJson(), p.getSignature())) {
                    inv.addPurchase(new Purchase(p, payloadOf(p)));
                    // Purchased products join the requested ones, without duplicates, so their
                    // details are fetched too.
                    if (!skus.contains(p.getSku())) skus.add(p.getSku());
                } else {
                    logError("Purchase signature verification FAILED for sku " + p.getSku());
                    verificationFailed = true;
                }
            }
        }
        final IabResult ownedResult = verificationFailed
                ? new IabResult(IABHELPER_VERIFICATION_FAILED, "Error refreshing inventory (verifying purchases).")
                : new IabResult(BillingClient.BillingResponseCode.OK, "Inventory refresh successful.");
        // A failed verification skips the details query and reports IABHELPER_VERIFICATION_FAILED
        // together with the purchases that did verify.
        if (!querySkuDetails || skus.isEmpty() || verificationFailed) {
            endInventoryQuery(listener, ownedResult, inv);
            return;
        }
        mBillingClient.querySkuDetailsAsync(skuDetailsParams(skus), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<com.android.billingclient.api.SkuDetails> list) {
                if (mDisposed) return;
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    endInventoryQuery(listener, new IabResult(billingResult.getResponseCode(),
                            "Error refreshing inventory (querying prices of items)."), inv);
                    return;
                }
                // The details are also cached here for a later launchPurchaseFlow.
                keepSkuDetails(list);
                if (list != null) {
                    for (com.android.billingclient.api.SkuDetails details : list) {
                        inv.addSkuDetails(new SkuDetails(details));
                    }
                }
                // Here ownedResult is always the OK result, because a failed verification returned
                // earlier.
                endInventoryQuery(listener, ownedResult, inv);
            }
        });
    }

    private void endInventoryQuery(final QueryInventoryFinishedListener listener, final IabResult result, final Inventory inv) {
        // The flag ends before the post, so the listener can start a new operation when it runs;
        // the posted runnable also checks again for dispose.
        flagEndAsync();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDisposed && listener != null) listener.onQueryInventoryFinished(result, inv);
            }
        });
    }

    /** Consumes the purchase; it may be called from a thread without a Looper. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        flagStartAsync("consume");

        // The token is checked after flagStartAsync, so this early exit must end the flag itself.
        final String token = purchase.getToken();
        if (TextUtils.isEmpty(token)) {
            logError("Can't consume " + purchase.getSku() + ". No token.");
            flagEndAsync();
            // The missing-token result is posted rather than called directly, so the listener
            // never runs inside consumeAsync.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mDisposed && listener != null) listener.onConsumeFinished(purchase,
                            new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku()));
                }
            });
            return;
        }
        logDebug("Consuming sku: " + purchase.getSku() + ", token: " + token);
        mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (mDisposed) return;
                int response = billingResult.getResponseCode();
                IabResult result;
                if (response == BillingClient.BillingResponseCode.OK) {
                    // The payload kept for this token is dropped once the store confirms the
                    // consume.
                    mPayloads.remove(token);
                    result = new IabResult(response, "Successful consume of sku " + purchase.getSku());
                } else {
                    result = new IabResult(response, "Error consuming sku " + purchase.getSku() + ": " + billingResult.getDebugMessage());
                }
                // The flag is cleared before the listener runs, so the listener may start another
                // operation.
                flagEndAsync();
                if (listener != null) listener.onConsumeFinished(purchase, result);
            }
        });
    }

    private SkuDetailsParams skuDetailsParams(List<String> skus) {
        // Only INAPP products are queried; subscriptions are not handled by this helper.
        return SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.INAPP).build();
    }

    private void keepSkuDetails(List<com.android.billingclient.api.SkuDetails> list) {
        if (list == null) return;
        for (com.android.billingclient.api.SkuDetails details : list) {
            // A later answer for the same product replaces the earlier details.
            mSkuDetails.put(details.getSku(), details);
        }
    }

    /** The store's payload, else the one given to this helper's purchase flow for the purchase. */
    private String payloadOf(com.android.billingclient.api.Purchase p) {
        String payload = p.getDeveloperPayload();
        // The local payload is looked up by purchase token, so only purchases made through a
        // purchase flow of this helper instance can have one.
        if (TextUtils.isEmpty(payload)) payload = mPayloads.get(p.getPurchaseToken());
        return payload == null ? "" : payload;
    }

    /** True when signature is a valid SHA1withRSA signature of signedData by the public key. */
    private boolean verifyPurchase(String signedData, String signature) {
        // Missing data, signature or key fail the check without any attempt to verify, so with no
        // public key set every purchase is rejected.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            byte[] key = android.util.Base64.decode(mSignatureBase64, android.util.Base64.DEFAULT);
            // The key must be the Base64 of an X.509 SubjectPublicKeyInfo RSA key; a malformed key
            // throws and counts as a failed check.
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            // The signature covers the purchase JSON exactly as the store returned it, encoded as
            // UTF-8.
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            return sig.verify(android.util.Base64.decode(signature, android.util.Base64.DEFAULT));
        } catch (Exception e) {
            logError("Signature check failed: " + e);
            return false;
        }
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            // Thrown to the caller at once; no listener is called.
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private synchronized void flagStartAsync(String operation) {
        // The check and the set happen under one lock, so two threads can't both start an
        // operation.
        if (mAsyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    private synchronized void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }

    private void logError(String msg) {
        Log.e(TAG, "In-app billing error: " + msg);
    }
}
