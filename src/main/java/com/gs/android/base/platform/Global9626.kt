/*
 * Sets up the 9626 platform. It matches Global8877 in billing and platform name but uses an
 * email-input login tip and the GB mail-send path.
 */
package com.gs.android.base.platform

import android.content.Context
import com.gs.android.base.net.NetPath
import com.gs.android.base.utils.ResourceUtil

open class Global9626 : IPlatform {
    override fun isGooglePay(): Boolean {
        return true
    }

    override fun getLoginTip(context: Context?): String? {
        // A null context gives null; otherwise the string id is resolved by name.
        return context?.getString(ResourceUtil.getStringId(context, "gs_string_please_input_email"))
    }

    override fun getPlatformName(): String {
        return "google"
    }

    override fun getMailSendUrl(): String {
        return NetPath.URL_GB_MAIL_SEND
    }

    override fun is8877PlatForm(): Boolean {
        return false
    }

    override fun is9626PlatForm(): Boolean {
        return true
    }

}
