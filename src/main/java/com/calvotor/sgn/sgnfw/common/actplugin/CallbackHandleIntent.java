/*
 * Lifecycle callback: a plug-in implementing this receives the activity's intents.
 */
package com.calvotor.sgn.sgnfw.common.actplugin;

import android.content.Intent;

public interface CallbackHandleIntent {
    void handleIntent(Intent intent);
}
