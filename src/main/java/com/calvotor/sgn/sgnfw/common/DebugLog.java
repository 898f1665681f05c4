package com.calvotor.sgn.sgnfw.common;

import android.util.Log;

/**
 * Log wrapper of the plug-ins. A null message is logged as "null" instead of making
 * android.util.Log throw.
 */
public class DebugLog {

    /**
     * Only the message is guarded; the tag goes to Log unchanged.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
