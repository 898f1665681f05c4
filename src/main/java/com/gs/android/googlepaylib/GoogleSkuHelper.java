/*
 * Looks up the price details of one in-app product through the Play Billing client and reports
 * them to a QuerySkuDetailListener. The public querySkuDetail builds the client on first use,
 * connects, and on a successful setup hands off to the private overload, which sends the detail
 * query. Every outcome ends in onQuerySkuSuccess or onQuerySkuFailed. The client and the listener
 * live in fields, so calls share one client and the most recently passed listener. endConnection
 * closes the client when the caller is done.
 */
package com.gs.android.googlepaylib;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.gs.android.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GoogleSkuHelper implements PurchasesUpdatedListener {
    private final String TAG = getClass().getSimpleName();
    private final Context mContext;
    private BillingClient billingClient;
    /**
     * Read by the detail-query callback and overwritten by each public querySkuDetail call, so an
     * earlier query's results reach whichever listener was passed last.
     */
    private QuerySkuDetailListener querySkuDetailListener;

    public GoogleSkuHelper(Context context) {
        mContext = context;
    }

    /**
     * Required because this object is passed to setListener; purchase updates are ignored here.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    }

    public void querySkuDetail(final String productId, final QuerySkuDetailListener querySkuDetailListener) {
        this.querySkuDetailListener = querySkuDetailListener;
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(mContext)
                    .enablePendingPurchases().setListener(this).build();
        }
        // Each call starts a connection even when the client already exists. Inside this callback
        // the listener name refers to the method parameter, not the field.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySkuDetail(productId);
                } else {
                    if (querySkuDetailListener != null) {
                        querySkuDetailListener.onQuerySkuFailed();
                    }
                }
                LogUtils.d(TAG, "startConnection,code=" + billingResult.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (querySkuDetailListener != null) {
                    querySkuDetailListener.onQuerySkuFailed();
                }
            }
        });
    }

    private void querySkuDetail(String productId) {
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder skuParameters = SkuDetailsParams.newBuilder();
        skuParameters.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(skuParameters.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                LogUtils.d(TAG, "querySkuDetailsAsync,code=" + billingResult.getResponseCode());
                // Failure is reported when the code is not OK or the list is null or empty, for
                // example an unknown product id that returns no entries. Otherwise the listener
                // fires once per returned entry, with the price in micros (1990000 for 1.99).
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && list.size() > 0) {
                    for (SkuDetails skuDetails : list) {
                        if (querySkuDetailListener != null) {
                            querySkuDetailListener.onQuerySkuSuccess(skuDetails.getOriginalJson(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());
                        }
                    }
                } else if (querySkuDetailListener != null) {
                    querySkuDetailListener.onQuerySkuFailed();
                }
            }
        });
    }

    public void endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

}
