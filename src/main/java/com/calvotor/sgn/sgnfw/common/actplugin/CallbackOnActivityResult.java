package com.calvotor.sgn.sgnfw.common.actplugin;

import android.content.Intent;

/**
 * Return false for request codes the plug-in did not start, so others still get them.
 */
public interface CallbackOnActivityResult {
    /**
     * Returns true when the plug-in handled the result; the hook then stops handing it on.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
