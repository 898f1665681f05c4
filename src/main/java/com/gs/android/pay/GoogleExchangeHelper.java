/*
 * Passes gift-card exchange calls straight through to SDKLoader with every argument unchanged and
 * in the same order, keeping no state of its own.
 */
package com.gs.android.pay;

import android.content.Context;

import com.gs.android.base.config.SDKLoader;

/**
 * Google礼品卡充值接口
 */
public class GoogleExchangeHelper {

    public void queryExchangeProducts(Context context) {
        SDKLoader.queryExchangeProducts(context);
    }

    public void receiveExchangeProduct(Context context, String productId, String orderId, String phoneNumber,
                                       final String cpServerId, String cpServerName, final String roleId) {
        SDKLoader.receiveExchangeProduct(context, productId, orderId, phoneNumber, cpServerId, cpServerName, roleId);
    }
}
