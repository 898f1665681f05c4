/*
 * Runs Google Play purchase upkeep and exchange-product flows by driving helper classes from the
 * googlepaylib model package. start schedules pending purchase consumption and verification. The
 * query and claim methods each build a helper with an anonymous listener, then start it. Each
 * listener relays success or failure to the game through GSCallbackHelper's static methods. No
 * state is kept between calls, since each call builds fresh helpers from the given Context.
 */
package com.gs.android.anonymous;

import android.content.Context;

import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.interfaces.IProductProcessor;
import com.gs.android.googlepaylib.model.GoogleVerifyHelper;
import com.gs.android.googlepaylib.model.ProductConsumer;
import com.gs.android.googlepaylib.model.QueryExchangeProductHelper;
import com.gs.android.googlepaylib.model.ReceiveGoogleProductHelper;

import java.util.List;

public class ProductProcessor implements IProductProcessor {
    @Override
    public void start(Context context) {
        // Consumption is scheduled before verification, each through its own helper built on the
        // same Context.
        new ProductConsumer(context).scheduleConsume();
        new GoogleVerifyHelper(context).scheduleVerify();
    }

    @Override
    public void queryExchangeProducts(Context context) {
        // The listener maps the helper's two outcomes one to one onto GSCallbackHelper's query
        // success and failure callbacks.
        new QueryExchangeProductHelper(context, new QueryExchangeProductHelper.QueryExchangeProductsListener() {
            @Override
            public void onQueryExchangeProductsSuccess(List<String> productIds) {
                GSCallbackHelper.onQueryExchangeProductsSuccess(productIds);
            }

            @Override
            public void onQueryExchangeProductsFail(int code, String msg) {
                // The failing code and message reach the game unchanged.
                GSCallbackHelper.onQueryExchangeProductsFailure(code, msg);
            }
        }).queryExchangePurchase();
    }

    @Override
    public void receiveExchangeProduct(Context context, String cpServerId, String cpServerName, String outTradeNo, String productId, String notifyUrl, String extensionInfo) {
        // The listener's productId and outTradeNo come from the helper's result and shadow the method
        // arguments.
        new ReceiveGoogleProductHelper(context, new ReceiveGoogleProductHelper.ReceiveExchangeProductListener() {
            @Override
            public void onReceiveExchangeProductSuccess(String productId, String outTradeNo, String bsOrderNo) {
                // bsOrderNo comes only from the helper's result and is passed on alongside the
                // listener's own product id and order number.
                GSCallbackHelper.onReceiveExchangeProductSuccess(productId, outTradeNo, bsOrderNo);
            }

            @Override
            public void onReceiveExchangeProductFail(int code, String msg) {
                // Failures are forwarded with the helper's code and message unchanged.
                GSCallbackHelper.onReceiveExchangeProductFail(code, msg);
            }
        }).receiveExchangeProduct(cpServerId, cpServerName, outTradeNo, productId, notifyUrl, extensionInfo);
    }
}
