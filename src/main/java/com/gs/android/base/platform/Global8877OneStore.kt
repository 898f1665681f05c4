/*
 * Keeps the behaviour of Global8877 but reports one-store and turns off Google billing.
 */
package com.gs.android.base.platform

class Global8877OneStore : Global8877() {
    override fun getPlatformName(): String {
        return "one-store"
    }

    override fun isGooglePay(): Boolean {
        return false
    }
}
