/*
 * Copies one billing-library purchase into an immutable value that the game reads through public
 * getters. A null signature or developer payload becomes an empty string, so those two getters
 * never return null.
 */
package com.calvotor.sgn.appmodulekit.iap.billing.util;

/**
 * One in-app purchase as the store reports it, with the developer payload that the game gave the
 * purchase flow ("" when there is none).
 */
public class Purchase {
    private final String mSku;
    private final String mToken;
    private final String mOriginalJson;
    private final String mSignature;
    private final String mDeveloperPayload;
    /**
     * Taken straight from the billing library purchase, which reports it in milliseconds since the
     * epoch.
     */
    private final long mPurchaseTime;

    Purchase(com.android.billingclient.api.Purchase purchase, String developerPayload) {
        mSku = purchase.getSku();
        mToken = purchase.getPurchaseToken();
        mOriginalJson = purchase.getOriginalJson();
        mSignature = purchase.getSignature() == null ? "" : purchase.getSignature();
        mDeveloperPayload = developerPayload == null ? "" : developerPayload;
        mPurchaseTime = purchase.getPurchaseTime();
    }

    public String getSku() {
        return mSku;
    }

    /**
     * Package-private because Inventory keys its purchases by this token, so a second purchase
     * with the same token replaces the first.
     */
    String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + mOriginalJson;
    }
}
