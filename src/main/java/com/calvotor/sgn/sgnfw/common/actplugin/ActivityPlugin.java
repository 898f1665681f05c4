package com.calvotor.sgn.sgnfw.common.actplugin;

/**
 * Base of the plug-ins that ActivityPluginHook creates from the manifest. A plug-in receives the
 * lifecycle calls of the Callback* interfaces that its class implements, inherited ones included.
 */
public class ActivityPlugin {

    /**
     * Set once in the constructor, so it is the hook that created this plug-in.
     */
    protected final ActivityPluginHook mHook;

    public ActivityPlugin(ActivityPluginHook hook) {
        mHook = hook;
    }
}
