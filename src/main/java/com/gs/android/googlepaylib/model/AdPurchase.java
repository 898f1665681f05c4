package com.gs.android.googlepaylib.model;

/**
 * A purchase waiting to be reported to the ad networks (AdPurchasePreference), keyed by its recharge
 * order number.
 */
public class AdPurchase {
    private String rechargeOrderNo;

    public String getRechargeOrderNo() {
        return rechargeOrderNo;
    }
}
