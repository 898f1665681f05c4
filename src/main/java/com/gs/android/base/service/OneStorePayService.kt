package com.gs.android.base.service

import android.content.Context
import com.base.router.launcher.Router

object OneStorePayService {
    /**
     * Resolved by router path, so a build without the OneStore pay module turns these calls into
     * no-ops.
     */
    private fun getService(): IPayService? {
        // When nothing is registered, navigation gives null and the nullable cast keeps it. An
        // object of another type would throw ClassCastException.
        return Router.getInstance().build("/pay/oneStorePayService").navigation() as IPayService?
    }

    fun start(context: Context?) {
        getService()?.start(context)
    }
}
