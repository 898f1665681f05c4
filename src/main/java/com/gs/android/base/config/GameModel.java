/*
 * Holds process-wide static state that request code reads: the ids passed to init, device facts
 * read once during init, role values set later, and keys loaded on demand. Most getters return
 * null until init has run; model, pfVer, lang and currentPlatform have values from class load.
 * getNet and getPlatformType compute their answer on each call, while the other getters return
 * stored fields.
 */
package com.gs.android.base.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.base.commonlib.buvid.HwIdHelper;
import com.gs.android.base.bussnessUtils.LanguageUtils;
import com.gs.android.base.platform.IPlatform;
import com.gs.android.base.platform.PlatformConstant;
import com.gs.android.base.platform.PlatformFactory;
import com.gs.android.base.utils.ResourceUtil;

import java.io.File;

/**
 * Process-wide game, session and device state. init fills the ids and the device values that
 * every request carries; sdkConfig holds defaults until SDKConfigTask stores the server's config.
 */
public class GameModel {

    /**
     * The server's config replaces this whole field rather than editing it, so a caller that kept
     * a reference to the old instance keeps the defaults.
     */
    public static SDKConfig sdkConfig = new SDKConfig();

    /**
     * Null until init; getApplicationContext falls back to SDKLoader's context meanwhile.
     */
    private static Context applicationContext;
    /**
     * Chosen once at class load and never reassigned; getPlatform and getPlatformType both read
     * it.
     */
    private static IPlatform currentPlatform = new PlatformFactory().getPlatForm();
    /**
     * Only setKey fills this; getKey returns null before that.
     */
    private static String key;
    /**
     * Loaded from resources on the first getAppKey call and reused afterwards.
     */
    private static String appKey;

    private static String merchantId;
    private static String appId;
    private static String serverId;
    private static String channelId;
    private static String appVer;
    private static String operators;
    /**
     * Device model and OS release come from Build at class load, so they are available before
     * init.
     */
    private static String model = Build.MODEL;
    private static String pfVer = Build.VERSION.RELEASE;
    private static String udid;
    private static String dp;
    private static String adid;
    private static String adExt;
    private static String sdkLogType;
    private static String isRoot;
    /**
     * Stays "en" until setLang is called.
     */
    private static String lang = "en";

    private static String roleId;
    private static String roleName;
    private static String serverName;

    /**
     * @param channelId channel number of the build
     */
    public static void init(Context ctx, Activity activity, String merchantId, String appId, String serverId, String channelId) {
        applicationContext = ctx.getApplicationContext();
        GameModel.merchantId = merchantId;
        GameModel.appId = appId;
        GameModel.serverId = serverId;
        GameModel.channelId = channelId;
        try {
            // If the package lookup fails, appVer stays null, the stack trace is printed and init
            // continues.
            PackageInfo info = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
            appVer = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        TelephonyManager telephonyManager = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator returns the SIM's operator code, or an empty string when there is none. A
        // missing telephony service leaves operators null.
        if (telephonyManager != null) {
            operators = telephonyManager.getSimOperator();
        }
        // The activity's metrics are used when one is passed, otherwise the application context's.
        DisplayMetrics metrics = (activity != null ? activity : applicationContext).getResources().getDisplayMetrics();
        // Example: a 1080 by 2340 metrics report gives "1080*2340"; width and height follow the
        // current orientation.
        dp = metrics.widthPixels + "*" + metrics.heightPixels;
        // Reads the debuggable flag of the host app's manifest, so a debuggable build of the game
        // reports "debug".
        sdkLogType = (applicationContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "debug" : "release";
        // Stored as "1" or "0" for use as a request value.
        isRoot = checkRoot() ? "1" : "0";
        udid = HwIdHelper.getUdid(applicationContext);
        // Filled only while empty, so an e-mail list already present in sdkConfig is kept.
        if (sdkConfig.getConfigEmailList().isEmpty()) {
            sdkConfig.setConfigEmailList(LanguageUtils.getDefaultEmailList(applicationContext));
        }
    }

    private static boolean checkRoot() {
        // Checks four fixed paths; the first one that exists ends the search with true.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static Context getApplicationContext() {
        // Before init this returns SDKLoader's context; after init the stored application context
        // is used.
        return applicationContext != null ? applicationContext : SDKLoader.applicationContext;
    }

    public static IPlatform getCurrentPlatform() {
        return currentPlatform;
    }

    /**
     * Cached key of the encrypted preferences.
     */
    public static String getKey() {
        return key;
    }

    public static void setKey(String key) {
        GameModel.key = key;
    }

    /**
     * The request signing secret, from the string resource gs_string_app_key.
     */
    public static String getAppKey() {
        if (appKey == null) {
            Context context = getApplicationContext();
            // If this line throws, appKey stays null and the next call tries the lookup again.
            appKey = context.getString(ResourceUtil.getStringId(context, "gs_string_app_key"));
        }
        return appKey;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getServerId() {
        return serverId;
    }

    public static String getMerchantId() {
        return merchantId;
    }

    public static String getAppVer() {
        return appVer;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static String getPlatform() {
        return currentPlatform.getPlatformName();
    }

    public static String getPlatformType() {
        // Two platform checks pick one of four constants, first the 9626 family and then
        // isGooglePay. Example: a non-9626 platform for which isGooglePay is false gives
        // SDK_TYPE_GLOBAL_8877_ONE_STORE.
        if (currentPlatform.is9626PlatForm()) {
            return currentPlatform.isGooglePay() ? PlatformConstant.SDK_TYPE_GLOBAL_9626 : PlatformConstant.SDK_TYPE_GLOBAL_9626_ONE_STORE;
        }
        return currentPlatform.isGooglePay() ? PlatformConstant.SDK_TYPE_GLOBAL_8877 : PlatformConstant.SDK_TYPE_GLOBAL_8877_ONE_STORE;
    }

    /**
     * Type of the active network at the time of the call: "wifi", "mobile", another type name, or
     * "none".
     */
    public static String getNet() {
        Context context = getApplicationContext();
        // Null here means no context is available yet, which differs from "none" for a known
        // disconnected device.
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // No active network, or one that is not connected, reports "none".
            if (info == null || !info.isConnected()) {
                return "none";
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return "wifi";
                case ConnectivityManager.TYPE_MOBILE:
                    return "mobile";
                default:
                    // Other types give the system's type name in lower case, e.g. "ETHERNET"
                    // becomes "ethernet".
                    return info.getTypeName().toLowerCase();
            }
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getOperators() {
        return operators;
    }

    public static String getModel() {
        return model;
    }

    public static String getPfVer() {
        return pfVer;
    }

    public static String getUdid() {
        return udid;
    }

    /**
     * Screen size in pixels, "width*height".
     */
    public static String getDp() {
        return dp;
    }

    /**
     * Advertising id, once the advertising-id client has set it.
     */
    public static String getAdid() {
        return adid;
    }

    public static void setAdid(String adid) {
        GameModel.adid = adid;
    }

    public static String getSdkLogType() {
        return sdkLogType;
    }

    public static String getAdExt() {
        return adExt;
    }

    public static String getIsRoot() {
        return isRoot;
    }

    public static String getLang() {
        return lang;
    }

    public static void setLang(String lang) {
        GameModel.lang = lang;
    }

    public static String getRoleId() {
        return roleId;
    }

    public static void setRoleId(String roleId) {
        GameModel.roleId = roleId;
    }

    public static String getRoleName() {
        return roleName;
    }

    public static void setRoleName(String roleName) {
        GameModel.roleName = roleName;
    }

    public static void setServerName(String serverName) {
        GameModel.serverName = serverName;
    }
}
