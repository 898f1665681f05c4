/*
 * Defines the payment service that GooglePayService resolves at /pay/googlePayService and passes
 * its three calls to unchanged.
 */
package com.gs.android.base.service

import android.content.Context
import com.base.router.facade.template.IProvider

interface IPayService : IProvider {
    fun start(context: Context?)
    fun queryExchangeProducts(context: Context?)
    fun receiveExchangeProduct(context: Context?, cpServerId: String?, cpServerName: String?, outTradeNo: String?, productId: String?, notifyUrl: String?, extensionInfo: String?)
}
