/*
 * Lifecycle callback: a plug-in implementing this receives the activity's onLowMemory.
 */
package com.calvotor.sgn.sgnfw.common.actplugin;

public interface CallbackOnLowMemory {
    void onLowMemory();
}
