package com.gs.android.base.interfaces;

import android.content.Context;

/**
 * The store-side work of a pay service: pending purchases at start, and exchange products.
 */
public interface IProductProcessor {
    /**
     * Called when the pay service starts, to finish purchases still pending from earlier.
     */
    void start(Context context);

    void queryExchangeProducts(Context context);

    void receiveExchangeProduct(Context context, String cpServerId, String cpServerName, String outTradeNo, String productId, String notifyUrl, String extensionInfo);
}
