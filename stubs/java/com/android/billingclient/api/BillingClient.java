// Stand-in for Google Play Billing's client: it talks to the stand-in store in BillingStandIn and answers on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private final String packageName;
    private final PurchasesUpdatedListener listener;
    private volatile boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.packageName = context.getPackageName();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Play Billing binds to the Play Store service and can fail or later disconnect; this stub
     * always reports OK and never calls onBillingServiceDisconnected.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public boolean isReady() {
        return connected;
    }

    public void endConnection() {
        connected = false;
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    responseListener.onSkuDetailsResponse(disconnected(), null);
                } else if (!SkuType.INAPP.equals(params.type)) {
                    responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), new ArrayList<SkuDetails>());
                } else {
                    responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), BillingStandIn.products(params.skus));
                }
            }
        });
    }

    /** Starts the purchase flow; it ends later on the main thread, through the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!connected) {
            return disconnected();
        }
        if (activity == null || params == null || params.skuDetails == null) {
            return result(BillingResponseCode.ERROR, "an activity and the product's SkuDetails are needed");
        }
        System.out.println("[Billing] purchase flow for " + params.skuDetails.getSku() + " profile " + params.obfuscatedProfileId);
        // No purchase screen opens, unlike Play Billing; BillingStandIn.endFlow alone decides the
        // outcome.
        post(new Runnable() {
            @Override
            public void run() {
                List<Purchase> bought = new ArrayList<>();
                int code = BillingStandIn.endFlow(packageName, params, bought);
                System.out.println("[Billing] purchase flow for " + params.skuDetails.getSku() + " ended with code " + code);
                listener.onPurchasesUpdated(result(code, code == BillingResponseCode.OK ? "" : "no purchase"),
                        bought.isEmpty() ? null : bought);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!connected) {
            return new Purchase.PurchasesResult(BillingResponseCode.SERVICE_DISCONNECTED, null);
        }
        return new Purchase.PurchasesResult(BillingResponseCode.OK,
                SkuType.INAPP.equals(skuType) ? BillingStandIn.owned() : Collections.<Purchase>emptyList());
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    responseListener.onConsumeResponse(disconnected(), params.purchaseToken);
                } else if (BillingStandIn.consume(params.purchaseToken)) {
                    System.out.println("[Billing] consumed " + params.purchaseToken);
                    responseListener.onConsumeResponse(result(BillingResponseCode.OK, ""), params.purchaseToken);
                } else {
                    responseListener.onConsumeResponse(result(BillingResponseCode.ERROR, "the user does not own this purchase"), params.purchaseToken);
                }
            }
        });
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "the client is not connected");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (context == null || listener == null || !pendingPurchases) {
                throw new IllegalArgumentException("a context, a PurchasesUpdatedListener and enablePendingPurchases() are needed");
            }
            return new BillingClient(context, listener);
        }
    }

    /**
     * Play Billing defines more codes, such as BILLING_UNAVAILABLE and ITEM_NOT_OWNED; these six
     * keep its values.
     */
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
    }

    /**
     * Play Billing also has SUBS.
     */
    public interface SkuType {
        String INAPP = "inapp";
    }
}
