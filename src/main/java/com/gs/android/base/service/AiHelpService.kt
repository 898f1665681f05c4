package com.gs.android.base.service

import android.app.Activity
import com.base.router.launcher.Router

object AiHelpService {
    private fun getService(): IAiHelpService? {
        // Looked up through the router on every call. If no provider is registered under this
        // path, the result is null and every wrapper method silently does nothing.
        return Router.getInstance().build("/aiHelp/aiHelpService").navigation() as IAiHelpService?
    }

    /**
     * 初始化客服SDK
     *
     * @param activity
     */
    fun init(activity: Activity?) {
        // Must run before the other help calls, so that the provider is initialised first.
        getService()?.init(activity)
    }

    /**
     * 跳转到客服页面
     *
     * @param activity
     * @param userId     YOUR_USER_ID 可选项
     * @param userName   YOUR_USER_NAME 可选项
     * @param serverId   [非必须参数] 服务器ID
     * @param customData CUSTOM_DATA_STRING 可选项
     */
    fun showAllFAQSections(
        activity: Activity?, userId: String?,
        userName: String?,
        serverId: String?,
        customData: String?
    ) {
        getService()?.showAllFAQSections(activity, userId, userName, serverId, customData)
    }

    /**
     * 查询未读消息数, 【轮询调用时建议间隔 30秒及以上】
     */
    fun startUnreadMessageCountPolling(messageCountArrivedCallback: MessageCountArrivedCallback?) {
        // Keep polling intervals at 30 seconds or more, as the doc comment advises.
        getService()?.startUnreadMessageCountPolling(messageCountArrivedCallback)
    }

    /**
     * 重置用户信息
     */
    fun resetUserInfo() {
        getService()?.resetUserInfo()
    }

}
