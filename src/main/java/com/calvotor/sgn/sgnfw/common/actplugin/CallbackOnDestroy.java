/*
 * Lifecycle callback: a plug-in implementing this receives the activity's onDestroy.
 */
package com.calvotor.sgn.sgnfw.common.actplugin;

public interface CallbackOnDestroy {
    void onDestroy();
}
