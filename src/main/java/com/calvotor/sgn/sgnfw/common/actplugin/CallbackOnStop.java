/*
 * Lifecycle callback: a plug-in implementing this receives the activity's onStop.
 */
package com.calvotor.sgn.sgnfw.common.actplugin;

public interface CallbackOnStop {
    void onStop();
}
