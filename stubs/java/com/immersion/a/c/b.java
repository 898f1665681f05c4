// Stand-in for the haptics SDK's logger (obfuscated name).
package com.immersion.a.c;

import android.util.Log;

public class b {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
