/*
 * Sets up the 8877 platform with Google billing, the google platform name, a username-check login
 * tip and the GK mail-send path.
 */
package com.gs.android.base.platform

import android.content.Context
import com.gs.android.base.net.NetPath
import com.gs.android.base.utils.ResourceUtil

open class  Global8877 : IPlatform {
    override fun isGooglePay(): Boolean {
        return true
    }

    override fun getLoginTip(context: Context?): String? {
        // The string resource is looked up by name at runtime, and a null context gives null.
        return context?.getString(ResourceUtil.getStringId(context, "gs_string_login_input_username_check"))
    }

    override fun getPlatformName(): String {
        return "google"
    }

    override fun getMailSendUrl(): String {
        return NetPath.URL_GK_MAIL_SEND
    }

    override fun is8877PlatForm(): Boolean {
        return true
    }

    override fun is9626PlatForm(): Boolean {
        return false
    }
}
