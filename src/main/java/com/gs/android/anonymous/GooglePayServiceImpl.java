/*
 * Implements the pay-service interface by passing start, the exchange-product query and the
 * exchange-product claim to a new ProductProcessor each time, with all arguments unchanged; init
 * does nothing.
 */
package com.gs.android.anonymous;

import android.content.Context;

import com.gs.android.base.service.IPayService;

public class GooglePayServiceImpl implements IPayService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void start(Context context) {
        new ProductProcessor().start(context);
    }

    @Override
    public void queryExchangeProducts(Context context) {
        new ProductProcessor().queryExchangeProducts(context);
    }

    @Override
    public void receiveExchangeProduct(Context context, String cpServerId, String cpServerName, String outTradeNo, String productId, String notifyUrl, String extensionInfo) {
        new ProductProcessor().receiveExchangeProduct(context, cpServerId, cpServerName, outTradeNo, productId, notifyUrl, extensionInfo);
    }
}
