/*
 * Holds the SDK type identifiers and the fixed SDK version string, which the request interceptor
 * sends as sdk_ver on signed requests.
 */
package com.gs.android.base.platform;

public class PlatformConstant {
    public static final String SDK_TYPE_GLOBAL_9626 = "global_9626";
    public static final String SDK_TYPE_GLOBAL_9626_ONE_STORE = "global_9626_onestore";
    public static final String SDK_TYPE_GLOBAL_8877 = "global_8877";
    public static final String SDK_TYPE_GLOBAL_8877_ONE_STORE = "global_8877_onestore";

    public static String getSdkVersion() {
        return "2.6.3";
    }
}
