/*
 * Lifecycle callback: a plug-in implementing this receives the activity's onStart.
 */
package com.calvotor.sgn.sgnfw.common.actplugin;

public interface CallbackOnStart {
    void onStart();
}
