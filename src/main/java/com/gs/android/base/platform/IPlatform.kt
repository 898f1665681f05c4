/*
 * Defines what each platform supplies: billing choice, login tip, platform name, mail-send path
 * and platform checks.
 */
package com.gs.android.base.platform

import android.content.Context

interface IPlatform {
    fun isGooglePay(): Boolean
    fun getLoginTip(context: Context?): String?
    fun getPlatformName(): String
    fun getMailSendUrl(): String
    fun is8877PlatForm(): Boolean
    fun is9626PlatForm(): Boolean
}
