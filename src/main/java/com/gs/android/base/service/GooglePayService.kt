/*
 * Passes payment calls to the IPayService that the router provides at /pay/googlePayService, and
 * does nothing when none is found.
 */
package com.gs.android.base.service

import android.content.Context
import com.base.router.launcher.Router

object GooglePayService {
    private fun getService(): IPayService? {
        // The service is looked up again on every call. A null navigation result makes the caller
        // skip the call, while an object that is not an IPayService throws ClassCastException.
        return Router.getInstance().build("/pay/googlePayService").navigation() as IPayService?
    }

    fun start(context: Context?) {
        getService()?.start(context)
    }

    fun queryExchangeProducts(context: Context?) {
        getService()?.queryExchangeProducts(context)
    }

    fun receiveExchangeProduct(context: Context?, cpServerId: String?, cpServerName: String?, outTradeNo: String?, productId: String?, notifyUrl: String?, extensionInfo: String?) {
        getService()?.receiveExchangeProduct(context, cpServerId, cpServerName, outTradeNo, productId, notifyUrl, extensionInfo)
    }
}
