/*
 * Lifecycle callback: a plug-in implementing this receives the activity's onResume.
 */
package com.calvotor.sgn.sgnfw.common.actplugin;

public interface CallbackOnResume {
    void onResume();
}
