/*
 * Wraps the AIHelp support library behind IAiHelpService and shares its state through the
 * companion object. init(activity) reads three string resources and starts the SDK, and
 * initSuccess becomes true only when the library reports that it is ready. showAllFAQSections
 * checks that state first, then, when online, shows a loading dialog and fetches a tag
 * configuration from the server. Success and failure both lead to the private overload, which
 * pushes user info and builds a FaqConfig. getFaqConfig and getConversationConfig turn the numeric
 * config codes into library enums and use defaults when no config arrived.
 */
package com.gs.android.aihelplib

import android.app.Activity
import android.content.Context

import com.base.commonlib.toast.ToastUtils
import com.gs.android.base.bussnessUtils.LoadProgressDialog
import com.gs.android.base.collection.CollectionApi
import com.gs.android.base.config.GameModel
import com.gs.android.base.config.SDKLoader
import com.gs.android.base.model.UserModel
import com.gs.android.base.net.Host
import com.gs.android.base.net.NetworkUtil
import com.gs.android.base.net.model.SimpleHttpCallback
import com.gs.android.base.service.IAiHelpService
import com.gs.android.base.service.MessageCountArrivedCallback
import com.gs.android.base.utils.CommonUtils
import com.gs.android.base.utils.LogUtils
import com.gs.android.base.utils.ResourceUtil

import net.aihelp.config.ConversationConfig
import net.aihelp.config.FaqConfig
import net.aihelp.config.UserConfig
import net.aihelp.config.enums.ConversationIntent
import net.aihelp.config.enums.ShowConversationMoment
import net.aihelp.init.AIHelpSupport
import net.aihelp.ui.listener.OnAIHelpInitializedCallback
import net.aihelp.ui.listener.OnMessageCountArrivedCallback

class AIHelpManager : IAiHelpService {

    /**
     * These values are shared by every instance; initSuccess is set to true only by the init
     * callback and nothing in this class resets it.
     */
    companion object {
        const val TAG = "AIHelpManager"
        var appKey: String? = null
        var domain: String? = null
        var appId: String? = null

        var initSuccess = false
    }


    /**
     * The Context overload does nothing, so only init(activity) can make FAQ display possible.
     */
    override fun init(context: Context?) {}

    override fun init(activity: Activity?) {
        try {
            // A null activity leaves all three values null, so the emptiness check below returns
            // early; any exception from the lookups is caught and logged at the end.
            appKey = activity?.getString(
                ResourceUtil.getStringId(
                    activity, "aihelp_app_key"
                )
            )
            domain = activity?.getString(
                ResourceUtil.getStringId(
                    activity, "aihelp_domain"
                )
            )
            appId = activity?.getString(
                ResourceUtil.getStringId(
                    activity, "aihelp_app_id"
                )
            )

            // If any value is missing, the SDK is never initialised and initSuccess stays false,
            // so every later FAQ request only shows the busy toast.
            if (appKey.isNullOrEmpty() || domain.isNullOrEmpty() || appId.isNullOrEmpty()) {
                return
            }
            AIHelpSupport.init(activity, appKey, domain, appId)
            // initSuccess is set here and not right after init, so FAQ requests made before the
            // library reports readiness are refused.
            AIHelpSupport.setOnAIHelpInitializedCallback(object : OnAIHelpInitializedCallback {
                override fun onAIHelpInitialized() {
                    initSuccess = true
                    LogUtils.d(TAG, "aihlp init success")
                }
            })
        } catch (e: Exception) {
            LogUtils.e(TAG, e.message)
        }
    }


    override fun showAllFAQSections(
        activity: Activity?,
        userId: String?,
        userName: String?,
        serverId: String?,
        customData: String?
    ) {
        // If the keys are missing or the callback has not fired yet, the user sees the busy string
        // and no request is sent.
        if (appKey.isNullOrEmpty() || domain.isNullOrEmpty() || appId.isNullOrEmpty() || !initSuccess) {
            LogUtils.d(TAG, "parameter is illegal")
            LogUtils.d(TAG, "initSuccess is $initSuccess")
            ToastUtils.showToast(
                activity?.getString(
                    ResourceUtil.getStringId(
                        activity, "gs_string_system_busy"
                    )
                )
            )
            return
        }

        // When offline, the FAQ opens at once with default settings (data is null), and the
        // failure is reported with code -9999.
        if (!CommonUtils.isConnectingToInternet(SDKLoader.applicationContext)) {
            showAllFAQSections(userId, userName, serverId, customData, null)
            LogUtils.e(TAG, "net error")
            CollectionApi.getAIhelpConfig(false, -9999, "net error")
            return
        }


        showLoading(activity)

        val user = UserModel.getInstance().getUser()
        // game_id is always sent; the access key, uid and mid are added only when a user is logged
        // in.
        val params: MutableMap<String, String?> = HashMap()
        params["game_id"] = GameModel.getAppId()
        if (null != user) {
            params["access_key"] = user.accessKey
            params["uid"] = user.uid
            params["mid"] = user.mid
        }
        // Both outcomes dismiss the dialog before the FAQ opens, and a failed request falls back
        // to the defaults instead of stopping.
        NetworkUtil.execute(
            Host.configAiHelpCsHost, "/globalcs/api/client/tag_config", params,
            object : SimpleHttpCallback<AIhelpConfigEntity>(AIhelpConfigEntity::class.java) {
                override fun onRequestSuccess(data: AIhelpConfigEntity) {
                    LogUtils.d(TAG, "get config success")
                    dismissLoading()
                    CollectionApi.getAIhelpConfig(true, 200, "")
                    showAllFAQSections(userId, userName, serverId, customData, data)
                }

                override fun onRequestFailed(code: Int, message: String, data: Map<String, Any>?) {
                    dismissLoading()
                    LogUtils.e(TAG, "get config error, code is $code, message is $message")
                    CollectionApi.getAIhelpConfig(false, code, message)
                    showAllFAQSections(userId, userName, serverId, customData, null)
                }

                override fun onFinish() {}
            })
    }

    /**
     * Holds the dialog that is currently shown; dismissLoading sets it back to null, so the next
     * showLoading creates a new one.
     */
    var loadingProgress: LoadProgressDialog? = null

    private fun showLoading(activity: Activity?) {
        // Stops a second dialog from stacking when the FAQ is requested again before the config
        // request returns.
        if (loadingProgress != null && loadingProgress!!.isShowing) {
            return
        }
        loadingProgress = LoadProgressDialog(
            activity, false
        )
        loadingProgress?.show()
    }

    private fun dismissLoading() {
        loadingProgress?.dismiss()
        loadingProgress = null
    }


    override fun updateUserInfo(
        userId: String?, userName: String?, serverId: String?, customData: String?, userTag: String?
    ) {
        // CRM sync is turned on for every update; userTag is the server tag, or an empty string on
        // the default path.
        val userConfig: UserConfig = UserConfig.Builder()
            .setUserId(userId)
            .setUserName(userName)
            .setServerId(serverId)
            .setUserTags(userTag)
            .setCustomData(customData)
            .setSyncCrmInfo(true)
            .build()
        AIHelpSupport.updateUserInfo(userConfig)
    }

    override fun resetUserInfo() {
        AIHelpSupport.resetUserInfo()
    }

    override fun startUnreadMessageCountPolling(messageCountArrivedCallback: MessageCountArrivedCallback?) {
        // Passes each count the library reports on to the caller's callback; with a null callback
        // the counts are dropped.
        AIHelpSupport.startUnreadMessageCountPolling(object : OnMessageCountArrivedCallback {
            override fun onMessageCountArrived(count: Int) {
                messageCountArrivedCallback?.onMessageCountArrived(count)
            }
        })
    }


    private fun showAllFAQSections(
        userId: String?,
        userName: String?,
        serverId: String?,
        customData: String?,
        data: AIhelpConfigEntity?
    ) {
        // Without data, the defaults apply: moment 2 gives ALWAYS, type 1 gives BOT_SUPPORT, and
        // the human-support button is not forced.
        if (null != data) {
            updateUserInfo(userId, userName, serverId, customData, data.tag)
            AIHelpSupport.showAllFAQSections(
                getFaqConfig(
                    data.showConversationMoment,
                    data.conversationIntent,
                    data.alwaysShowHumanSupportButtonInBotPage
                )
            )
        } else {
            updateUserInfo(userId, userName, serverId, customData, "")
            AIHelpSupport.showAllFAQSections(getFaqConfig())
        }
    }


    private fun getFaqConfig(
        showConversationMoment: Int = 2,
        showConversationType: Int = 1,
        alwaysShowHumanSupportButtonInBotPage: Boolean = false
    ): FaqConfig {
        val faqConfig = FaqConfig.Builder()
        // For example, 3 maps to AFTER_MARKING_UNHELPFUL, and so does any unknown code such as 0
        // or 7.
        when (showConversationMoment) {
            1 -> faqConfig.setShowConversationMoment(ShowConversationMoment.NEVER)
            2 -> faqConfig.setShowConversationMoment(ShowConversationMoment.ALWAYS)
            3 -> faqConfig.setShowConversationMoment(ShowConversationMoment.AFTER_MARKING_UNHELPFUL)
            4 -> faqConfig.setShowConversationMoment(ShowConversationMoment.ONLY_IN_ANSWER_PAGE)
            else -> faqConfig.setShowConversationMoment(ShowConversationMoment.AFTER_MARKING_UNHELPFUL)
        }
        faqConfig.setConversationConfig(
            getConversationConfig(
                showConversationType, alwaysShowHumanSupportButtonInBotPage
            )
        )
        return faqConfig.build()
    }

    private fun getConversationConfig(
        showConversationType: Int,
        alwaysShowHumanSupportButtonInBotPage: Boolean
    ): ConversationConfig {
        val conversationConfig = ConversationConfig.Builder()
        // Code 2 picks HUMAN_SUPPORT and ignores the always-show flag; any other value, such as 5,
        // acts like 1.
        when (showConversationType) {
            1 -> {
                conversationConfig.setConversationIntent(ConversationIntent.BOT_SUPPORT)
                conversationConfig.setAlwaysShowHumanSupportButtonInBotPage(
                    alwaysShowHumanSupportButtonInBotPage
                )
            }

            2 -> {
                conversationConfig.setConversationIntent(ConversationIntent.HUMAN_SUPPORT)
            }

            else -> {
                conversationConfig.setConversationIntent(ConversationIntent.BOT_SUPPORT)
                conversationConfig.setAlwaysShowHumanSupportButtonInBotPage(
                    alwaysShowHumanSupportButtonInBotPage
                )
            }
        }
        return conversationConfig.build()
    }


}
