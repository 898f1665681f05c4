package com.gs.android.base.net.model;

/**
 * A BasicHttpCallback for background requests: the same envelope handling, never a progress
 * dialog.
 */
public abstract class AsyncHttpCallback extends BasicHttpCallback {

    public AsyncHttpCallback() {
        // Uses the constructor without an Activity, so there is nothing to host a dialog.
        super();
    }
}
