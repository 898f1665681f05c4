// Stand-in for the Glossom ads SDK's debug logger.
package com.glossomads.Logger;

import android.util.Log;

public class SugarDebugLogger {

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }
}
