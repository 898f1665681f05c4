/*
 * Defines the customer support service that AiHelpService looks up at /aiHelp/aiHelpService.
 * AiHelpService passes on init, FAQ display, unread-count polling and reset, but not
 * updateUserInfo.
 */
package com.gs.android.base.service

import android.app.Activity
import com.base.router.facade.template.IProvider

interface IAiHelpService : IProvider {
    fun init(activity: Activity?)
    fun showAllFAQSections(
        activity: Activity?,
        userId: String?,
        userName: String?,
        serverId: String?,
        customData: String?
    )

    fun startUnreadMessageCountPolling(messageCountArrivedCallback: MessageCountArrivedCallback?)
    fun updateUserInfo(userId: String?, userName: String?, serverId: String?, customData: String?, userTag: String?)
    fun resetUserInfo()
}
