/*
 * Lifecycle callback: a plug-in implementing this receives the activity's onCreate.
 */
package com.calvotor.sgn.sgnfw.common.actplugin;

import android.os.Bundle;

public interface CallbackOnCreate {
    void onCreate(Bundle savedInstanceState);
}
