package com.gs.android.googlepaylib;

/**
 * Result of GoogleSkuHelper.querySkuDetail: the product's details JSON and its price, or a failure.
 */
public interface QuerySkuDetailListener {
    void onQuerySkuSuccess(String skuDetailJson, long priceAmountMicros, String priceCurrencyCode);

    void onQuerySkuFailed();
}
