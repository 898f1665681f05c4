/*
 * Holds the server request paths as string constants. Each one is a relative path that starts with
 * a slash and has no scheme or host. Most sit under /gapi/client, but the tag config and upload
 * paths use other prefixes. The platform classes choose between the two mail-send paths through
 * getMailSendUrl.
 */
package com.gs.android.base.net

object NetPath {

    const val CONFIG = "/gapi/client/config"

    /**
     * This path sits under /globalcs/api, not under /gapi/client like most paths here.
     */
    const val GCS_CONFIG = "/globalcs/api/client/tag_config"

    const val LOGIN = "/gapi/client/login"
    const val LOG_OUT = "/gapi/client/logout"
    const val ACTIVATE = "/gapi/client/activate"
    const val MAIL_CHECK = "/gapi/client/mail.check"

    const val CAPTCHA = "/gapi/client/img/captcha"

    const val SNS_LOGIN = "/gapi/client/sns.login"
    const val TOURIST_LOGIN = "/gapi/client/tourist.login"
    const val CACHE_LOGIN = "/gapi/client/cache.login"           //缓存登录

    /**
     * Global9626.getMailSendUrl returns this path, while Global8877 and Global8877OneStore return
     * URL_GK_MAIL_SEND below.
     */
    const val URL_GB_MAIL_SEND = "/gapi/client/gb/mail.send"
    const val URL_GK_MAIL_SEND = "/gapi/client/gk/mail.send"       //重置密码，获取验证码
    const val RSA = "/gapi/client/rsa"         //通用 RSA网关
    const val RSA_PUBLIC = "/gapi/client/rsa_public"   //通用密钥
    const val CREATE_ROLE = "/gapi/client/create.role"    //注册成功 创建角色
    const val USER_DETAIL = "/gapi/client/query.user.detail"  //查询用户信息
    const val NOTIFY_ZONE = "/gapi/client/notify.zone"    //创建大区

    const val RESTORE_ACCOUNT = "/gapi/client/restore.account"  //账号恢复 通知服务器
    const val REVOKE_ACCOUNT = "/gapi/client/revoke.account"   //账号注销 通知服务器

    const val RESET_EMAIL = "/gapi/client/reset.email"//重置密码 提交新密码

    const val CHANGE_PASSWORD = "/gapi/client/change.password"//修改密码

    const val TOURIST_BIND_ACCOUNT = "/gapi/client/tour.bind.account"//游客账号绑定邮箱

    const val TOUR_BIND_SNS = "/gapi/client/tour.bind.sns"//游客账号绑定SNS

    /**
     * This path uses the /api/common prefix, unlike the client gateway paths around it.
     */
    const val UPLOAD = "/api/common/file/upload"//上传

    const val GOOGLE_OOAP_PAY_VERIFY = "/gapi/client/google.ooap.verify"//google oop 充值验证

    const val GOOGLE_PAY_VERIFY = "/gapi/client/google.pay.verify"//google 充值验证

    const val HISTORY_ORDER = "/gapi/client/query.history.order"//历史订单

    const val ONESTORE_PAY_VERIFY = "/gapi/client/onestore.pay.verify"

    const val ADD_ORDER = "/gapi/client/add.order"

    const val URL_NIGHT_PUSH_STATUS = "/gapi/client/sync_agreement_status"
}
