/*
 * Wraps Resources.getIdentifier: each public method fixes the resource type and passes the name
 * through to the shared lookup.
 */
package com.gs.android.base.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package; 0 when the name does not exist.
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Names resolve against the package of the given context, so callers must check for 0
        // before passing the result to any resource API.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
