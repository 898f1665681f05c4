/*
 * Supplies the header values sent with requests: a User-Agent built on each call and a fixed API
 * version.
 */
package com.gs.android.base.net;

import android.os.Build;

import com.gs.android.base.platform.PlatformConstant;

/**
 * Header values of every SDK request.
 */
public class NetConstants {
    private static final String API_VERSION = "1.0";

    public static String getUserAgent() {
        // SDK version, Android release and device model are read anew on every call, so nothing
        // here is cached.
        return "GSSDK/" + PlatformConstant.getSdkVersion() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static String getApiVersion() {
        return API_VERSION;
    }
}
