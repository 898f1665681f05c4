package com.gs.android.base.utils;

import android.content.Context;

/**
 * Facts about the app's own package.
 */
public class PackageUtils {

    /**
     * @return the app's label as the launcher shows it
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
