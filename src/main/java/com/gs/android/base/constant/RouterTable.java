/*
 * Central list of route path strings naming screens and services across the SDK's modules: web
 * pages, payment, third-party and email login, password recovery and the user center. Every value
 * has the form "/group/Name", with a leading slash and exactly two segments, and no two constants
 * share a value. The first segment groups targets, and one group can hold both screens and
 * services, as "/pay/" and "/userCenter/" do. The class only holds constants and has no state or
 * methods.
 */
package com.gs.android.base.constant;

/**
 * Each field is a static final String set from a literal, so it is a compile-time constant that
 * Java copies into every class using it. After changing a value, recompile every module that
 * references it, or those modules keep the old path. A new entry should follow the same
 * two-segment form and use an unused value, since a repeated path would make two names point at
 * one target.
 */
public class RouterTable {

    // 用户用户协议
    public static final String ROUTER_WEB_AGREEMENT = "/web/AgreementActivity";
    // 用户用户协议-全屏
    public static final String ROUTER_WEB_AGREEMENT_FULL = "/web/AgreementFullActivity";
    // 通知栏
    public static final String ROUTER_WEB_NOTIFICATION = "/web/NotificationActivity";
    // 客服
    public static final String ROUTER_WEB_CUSTOMER_SERVICE = "/web/CustomerServiceActivity";
    // 问卷
    public static final String ROUTER_WEB_QUESTIONNAIRE = "/web/QuestionnaireActivity";
    // OneStore支付服务
    public static final String ROUTER_ONE_STORE_PAY_SERVICE = "/pay/oneStorePayService";
    // Google支付服务
    public static final String ROUTER_GOOGLE_PAY_SERVICE = "/pay/googlePayService";
    // GoogleLogin 登录页
    public static final String ROUTER_GOOGLE_LOGIN = "/googleLogin/GoogleLoginActivity";
    // Apple登录页
    public static final String ROUTER_APPLE_LOGIN = "/appleLogin/AppleLoginActivity";
    // OPay 支付页
    public static final String ROUTER_OPAY_ACTIVITY = "/pay/OPayActivity";
    // GPay 支付页
    public static final String ROUTER_GPAY_ACTIVITY = "/pay/GPayActivity";
    // AdJust服务
    public static final String ROUTER_AD_JUST_SERVICE = "/adjust/service";
    // 登录菜单页
    public static final String ROUTER_LOGIN_MENU_HOME = "/loginMenu/LoginMenuActivity";
    // 契约页
    public static final String ROUTER_PRE_LOGIN_CONTRACTS = "/loginMenu/PreLoginContractsActivity";
    // 欢迎页
    public static final String ROUTER_LOGIN_WELCOME = "/loginMenu/WelcomeActivity";
    // 客服相关
    public static final String ROUTER_AI_HELP_SERVICE = "/aiHelp/aiHelpService";
    // 游客第二步
    public static final String ROUTER_TOURIST_LOGIN_SECOND = "/touristLogin/TouristSecondLoginActivity";
    // 缓存登录页
    public static final String ROUTER_CACHE_LOGIN_ACTIVITY = "/emailLogin/CacheLoginActivity";
    // 邮箱登录首页
    public static final String ROUTER_EMAIL_LOGIN_HOME = "/emailLogin/EmailLoginActivity";
    // 邮箱注册首页
    public static final String ROUTER_EMAIL_REGISTER_HOME = "/emailRegistration/EmailRegistrationActivity";
    // 邮箱注册验证页
    public static final String ROUTER_EMAIL_REGISTER_CONFIRM = "/emailRegistration/EmailRegConfirmActivity";
    // 邮箱注册完成页面
    public static final String ROUTER_EMAIL_REGISTER_SUCCESS = "/emailRegistration/EmailRegSuccess";
    // 忘记密码-邮箱更改密码首页
    public static final String ROUTER_FORGET_EMAIL_PWD_HOME = "/forgetPwd/ForgetPwdActivity";
    // 邮箱修改密码验证
    public static final String ROUTER_FORGET_EMAIL_PWD_CAPTCHA_CONFIRM = "/forgetPwd/ForgetEmailPwdCaptchaConfirmActivity";
    // 重新设置密码
    public static final String ROUTER_FORGET_PWD_RESET_PWD = "/forgetPwd/ForgetPwdResetPwdActivity";
    // 重置密码-完成页面
    public static final String ROUTER_FORGET_PWD_RESET_SUCCESS = "/forgetPwd/ForgetPwdResetSuccessActivity";

    // 用户中心
    public static final String ROUTER_USER_CENTER_HOME = "/userCenter/UserCenterActivity";
    // 绑定邮箱
    public static final String ROUTER_USER_CENTER_BIND_EMAIL = "/userCenter/UserCenterBindEmailActivity";
    // 绑定成功
    public static final String ROUTER_USER_CENTER_BIND_SUCCESS = "/userCenter/UserCenterBindSuccessActivity";
    // 用户中心更改密码
    public static final String ROUTER_USER_CENTER_RESET_PWD = "/userCenter/UserCenterResetPwdActivity";
    // 用户中心更改密码成功页面
    public static final String ROUTER_USER_CENTER_RESET_SUCCESS = "/userCenter/UserCenterResetPwdSuccessActivity";
    // 注销账号
    public static final String ROUTER_USER_CENTER_DELETE_ROLE = "/userCenter/UserCenterDeleteRoleActivity";
    // 游客转正
    public static final String ROUTER_USER_CENTER_TOURIST_UPGRADE = "/userCenter/UserCenterTouristUpgradeActivity";

    // 用户中心 Service
    public static final String ROUTER_USER_CENTER_SERVICE = "/userCenter/service";
}
