package com.gs.android.base.interfaces;

import android.os.Bundle;

import java.util.List;

/**
 * Callbacks the game implements to receive SDK results. Each operation reports through a success
 * and failure pair, and failures carry an int code with a message.
 */
public interface GSCallback {
    /**
     * 充值成功回调
     * @param storeOrderId           商店提供订单ID
     * @param productId             游戏产品ID
     */
    void onPaySuccess(String storeOrderId, String productId);
    /**
     * 充值失败回调
     * @param code
     * @param message
     */
    void onPayFailure(int code, String message);
    /**
     * 查询历史订单成功回调
     * @param storeOrderId           商店提供订单ID
     * @param extraParams          额外参数
     */
    void onQueryHistoryOrdersSuccess(String storeOrderId, String extraParams);
    /**
     * 查询历史订单失败回调
     * @param code
     * @param message
     */
    void onQueryHistoryOrdersFailure(int code, String message);

    /**
     * 获取信息成功回调
     * @param nickName 用户信息
     */
    void onGetUserInfoSuccess(Bundle nickName);

    /**
     * 获取信息失败回调
     * @param code
     * @param message
     */
    void onGetUserInfoFailure(int code, String message);
    /***
     * 分享成功回调
     * @param requestCode:
     * @param msg:
     */
    void onShareSuccess(int requestCode,String msg);
    /***
     * 分享失败
     * @param errType
     * @param code
     * @param info 原因
     */
    void onShareFailure(int errType,int code,String info);

    /**
     * 登录成功回调
     * @param userName     用户信息
     */
    void onLoginSuccess(Bundle userName);

    /***
     * 登录失败
     * @param code
     * @param message
     */
    void onLoginFailure(int code, String message);

    /**
     * 切换账号
     */
    void onSwitchAccount();

    /**
     * 退出游戏
     */
    void onLogout();

    /**
     * 升级账号
     */
    void onUserUpgrade(Bundle userName);
    /**
     * 账号失效，需要重新进行登录
     */
    void onAccountInvalid();

    /**
     * 用户法务政策调用
     * 弹出提示
     * @param code
     * @param message
     */
    void onGameTermsRefuse(int code, String message);
    /**
     * The user dismissed the terms prompt without accepting or refusing.
     */
    void onGameTermsIgnore();
    /**
     * isPass tells whether the terms check passed.
     */
    void onGameTermsSuccess(boolean isPass);

    /**
     * 请求兑换商品
     * @param result
     */
    void onQueryExchangeProductsSuccess(List<String> result);
    /**
     * Called instead of the success callback when the exchange product query fails.
     */
    void onQueryExchangeProductsFailure(int code, String message);

    /**
     * 兑换商品领取
     * @param productId
     * @param orderId
     * @param extra
     */
    void onReceiveExchangeProductSuccess(String productId, String orderId, String extra);

    /**
     * Called instead of the success callback when claiming an exchange product fails.
     */
    void onReceiveExchangeProductFailure(int code, String message);
}
