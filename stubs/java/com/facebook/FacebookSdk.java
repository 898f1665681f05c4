// Stand-in for the Facebook SDK's set-up: the app id, then the initialization.
package com.facebook;

import android.content.Context;
import android.text.TextUtils;

public class FacebookSdk {
    private static String applicationId;
    private static boolean initialized;

    public static synchronized void setApplicationId(String id) {
        applicationId = id;
    }

    public static synchronized void sdkInitialize(Context context) {
        // Reads no app id from the manifest, unlike the SDK: only an id given to setApplicationId
        // counts.
        if (TextUtils.isEmpty(applicationId)) {
            throw new FacebookException("A valid Facebook app id must be set");
        }
        initialized = true;
        System.out.println("[Facebook] initialized for app " + applicationId);
    }

    public static synchronized String getApplicationId() {
        return applicationId;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
