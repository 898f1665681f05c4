package com.base.router.launcher;

import android.os.Bundle;

/**
 * One navigation to a path: collects the extras for the activity, then navigation() goes there.
 */
public final class Postcard {

    private final Router router;
    private final String path;
    /**
     * Extras start empty; a later with... call for the same key replaces the earlier value.
     */
    private final Bundle extras = new Bundle();

    Postcard(Router router, String path) {
        this.router = router;
        this.path = path;
    }

    /**
     * Package-private: only Router reads the path and the extras.
     */
    String getPath() {
        return path;
    }

    Bundle getExtras() {
        return extras;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public Postcard withBundle(String key, Bundle value) {
        extras.putBundle(key, value);
        return this;
    }

    /**
     * Starts the activity of the path with the extras and returns null, or returns the provider of
     * the path. An unknown path is logged and gives null.
     */
    public Object navigation() {
        // Extras are used only for activities; a provider path ignores them.
        return router.navigation(this);
    }
}
