package com.calvotor.sgn.appmodulekit.iap.billing.util;

/**
 * Store details of one in-app product.
 */
public class SkuDetails {
    private final String mSku;
    private final String mTitle;
    private final String mPrice;
    private final long mPriceAmountMicros;
    private final String mCurrencyCode;
    private final String mJson;

    /**
     * Fields are copied once here; the wrapper never reads the store object again.
     */
    SkuDetails(com.android.billingclient.api.SkuDetails details) {
        mSku = details.getSku();
        mTitle = details.getTitle();
        // Already formatted for display. Use getAmount and getCurrencyCode for reporting.
        mPrice = details.getPrice();
        mPriceAmountMicros = details.getPriceAmountMicros();
        mCurrencyCode = details.getPriceCurrencyCode();
        mJson = details.getOriginalJson();
    }

    public String getSku() {
        return mSku;
    }

    public String getTitle() {
        return mTitle;
    }

    /** The price as the store shows it, with its currency sign. */
    public String getPrice() {
        return mPrice;
    }

    /** The price as a number in the currency's units, e.g. 0.99. */
    public double getAmount() {
        // Micros are millionths of the unit, e.g. 990000 / 1000000.0 = 0.99.
        return mPriceAmountMicros / 1000000.0;
    }

    /** ISO 4217 code of the price's currency. */
    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
