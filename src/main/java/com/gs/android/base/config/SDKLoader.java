/*
 * Static entry point of the SDK. init keeps the given context, starts the Google and OneStore
 * payment services, then runs the user compliance collection. The exchange-product calls pass
 * straight to the Google payment service. The two listener fields are public and are not assigned
 * here.
 */
package com.gs.android.base.config;

import android.content.Context;

import com.gs.android.base.interfaces.RevenueListener;
import com.gs.android.base.model.UserCompatibleHelper;
import com.gs.android.base.service.GooglePayService;
import com.gs.android.base.service.OneStorePayService;

public class SDKLoader {

    /**
     * Holds the context init received, unchanged. It stays null until init runs.
     */
    public static Context applicationContext;

    public static RevenueListener revenueListener;

    public static RevenueListener firebaseRevenueListener;

    /**
     * SDK初始化，此函数必须先调用
     * @param context
     */
    public static void init(Context context) {
        applicationContext = context;
        // Payment services start before the compliance helper loads, so an exception thrown by the
        // helper leaves both services already started.
        loadPay(context);
        //用户合规信息采集
        UserCompatibleHelper userCompatibleHelper = new UserCompatibleHelper();
        userCompatibleHelper.load(context);

    }

    private static void loadPay(Context context) {
        GooglePayService.INSTANCE.start(context);
        OneStorePayService.INSTANCE.start(context);
    }

    /**
     * 请求兑换商品
     * @param context
     */
    public static void queryExchangeProducts(Context context) {
        GooglePayService.INSTANCE.queryExchangeProducts(context);
    }

    /**
     * 兑换商品领取
     * @param context
     * @param cpServerId
     * @param cpServerName
     * @param outTradeNo
     * @param productId
     * @param notifyUrl
     * @param extensionInfo
     */
    public static void receiveExchangeProduct(Context context, String cpServerId, String cpServerName, String outTradeNo, String productId, String notifyUrl, String extensionInfo) {
        GooglePayService.INSTANCE.receiveExchangeProduct(context, cpServerId, cpServerName, outTradeNo, productId, notifyUrl, extensionInfo);
    }

}
