/*
 * Queries the login host for the user's details by access key, turns them into an account-type
 * code and then calls AgreementTask.check on every path, success or failure. When the code shows a
 * bound account (not 3 and not -1), the cached tourist key is deleted, the stored user's loginType
 * is overwritten and saved, and a successful bind is reported before the check. Otherwise the
 * caller's isTourist flag goes to the check unchanged.
 */
package com.gs.android.usercenterlib.service

import android.app.Activity
import android.text.TextUtils
import com.gs.android.base.agreement.AgreementTask
import com.gs.android.base.bussnessUtils.TouristUtils
import com.gs.android.base.collection.CollectionApi
import com.gs.android.base.config.GameModel
import com.gs.android.base.model.UserModel
import com.gs.android.base.net.Host
import com.gs.android.base.net.NetworkUtil
import com.gs.android.base.net.ParamsBuilder
import com.gs.android.base.net.model.SimpleHttpCallback
import com.gs.android.base.utils.LogUtils
import com.gs.android.usercenterlib.model.UserDetail

object SyncUserTypeHelper {
    const val TAG: String = "SyncUserTypeHelper"

    /**
     * The result arrives only through the callback below; isTourist and sdcard are forwarded to
     * the check whenever no bound account type is learned.
     */
    fun syncUserType(
        accessKey: String,
        activity: Activity,
        isTourist: Boolean,
        sdcard: Boolean
    ) {
        NetworkUtil.execute(
            Host.loginHost,
            "/gapi/client/query.user.detail",
            ParamsBuilder.builder()
                .newParam("access_key", accessKey)
                .build(),
            object : SimpleHttpCallback<UserDetail>(UserDetail::class.java, null) {
                override fun onRequestSuccess(data: UserDetail?) {
                    LogUtils.d(TAG, "request sync user type success")
                    // A null body maps to -1, so an empty success response takes the else branch
                    // just like a tourist.
                    val accountType = getAccountType(data)
                    // 3 为游客，-1 为无数据
                    if (accountType != 3 && accountType != -1) { // 已绑定过帐号
                        TouristUtils().deleteCachedTouristAccessKey(
                            GameModel.getApplicationContext(),
                            GameModel.getAppId()
                        )

                        val instance = UserModel.getInstance()
                        val userInfo = instance.user

                        // 绑定过账号，直接更新登录方式
                        userInfo.loginType = accountType
                        UserModel.getInstance().saveUser(userInfo)

                        CollectionApi.bind(
                            true,
                            userInfo.loginType,
                            0,
                            "cache_redeem"
                        )
                        AgreementTask.check(
                            activity,
                            accountType == 3,
                            sdcard
                        )
                    } else {// 未绑定过帐号，继续使用旧会话
                        AgreementTask.check(
                            activity,
                            isTourist,
                            sdcard
                        )
                    }
                }

                // A failed request is reported to CollectionApi with type 3 and the server's code
                // and message, then the session falls back to the caller's tourist flag.
                override fun onRequestFailed(code: Int, message: String, data: Map<String, Any>?) {
                    // 同步用户类型失败，默认为游客，根据游客状态断言会话
                    CollectionApi.bind(
                        false,
                        3,
                        code,
                        message
                    )
                    LogUtils.d(
                        TAG,
                        "request sync user type fail, cold is $$code , message is $message "
                    )
                    AgreementTask.check(
                        activity,
                        isTourist,
                        sdcard
                    )
                }
            }
        )
    }

    /**
     * Returns the first match in fixed priority: email 0, phone 6, third-party channel "1" 1, "4"
     * 5, "2" 2, tourist 3, else 7; a user with both email and phone yields 0.
     */
    fun getAccountType(userDetail: UserDetail?): Int {
        if (userDetail == null) {
            return -1
        }

        // 邮箱
        if (!TextUtils.isEmpty(userDetail.email)) {
            return 0
        }

        // 手机号
        if (!TextUtils.isEmpty(userDetail.tel)) {
            return 6
        }

        // 第三方账号按渠道优先级依次匹配
        if (userDetail.thirdAccounts != null) {
            for (account in userDetail.thirdAccounts) {
                if ("1" == account.channelType) {
                    return 1
                }
            }
            for (account in userDetail.thirdAccounts) {
                if ("4" == account.channelType) {
                    return 5
                }
            }
            for (account in userDetail.thirdAccounts) {
                if ("2" == account.channelType) {
                    return 2
                }
            }
        }

        // 游客
        if (userDetail.isTourist) {
            return 3
        }

        // Reached by a non-tourist with no email, phone or matching channel, including when
        // thirdAccounts is null.
        return 7
    }
}
