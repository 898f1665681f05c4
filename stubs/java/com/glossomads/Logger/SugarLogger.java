// Stand-in for the Glossom ads SDK's logger.
package com.glossomads.Logger;

import android.util.Log;

public class SugarLogger {

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }
}
