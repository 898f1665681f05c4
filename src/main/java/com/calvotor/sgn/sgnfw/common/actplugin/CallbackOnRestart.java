/*
 * Lifecycle callback: a plug-in implementing this receives the activity's onRestart.
 */
package com.calvotor.sgn.sgnfw.common.actplugin;

public interface CallbackOnRestart {
    void onRestart();
}
