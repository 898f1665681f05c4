/*
 * Lifecycle callback: a plug-in implementing this receives the activity's onPause.
 */
package com.calvotor.sgn.sgnfw.common.actplugin;

public interface CallbackOnPause {
    void onPause();
}
