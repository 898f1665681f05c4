package com.base.commonlib.callback;

import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-process events: one DataCallback per event name, reached through getCallback().callback(...)
 * on the thread that fires the event.
 */
public class CallbackManager {

    private static final String TAG = "CallbackManager";

    private static volatile CallbackManager mInstance;

    /**
     * A concurrent map, so events may be registered and fired on different threads without a lock.
     */
    private final Map<String, DataCallback> mCallbacks = new ConcurrentHashMap<>();
    private final Dispatcher mDispatcher = new Dispatcher();

    public static CallbackManager getInstance() {
        // Double-checked locking; the volatile field lets other threads see only a fully built
        // instance.
        if (null == mInstance) {
            synchronized (CallbackManager.class) {
                if (null == mInstance) {
                    mInstance = new CallbackManager();
                }
            }
        }
        return mInstance;
    }

    private CallbackManager() {
    }

    /**
     * A later registration for the same event replaces the earlier one.
     */
    public void registerCallback(String event, DataCallback callback) {
        // ConcurrentHashMap takes no nulls, so a null event or callback throws
        // NullPointerException.
        mCallbacks.put(event, callback);
    }

    public Dispatcher getCallback() {
        return mDispatcher;
    }

    public interface DataCallback {
        void callback(Bundle data);
    }

    public class Dispatcher {

        /**
         * Hands data to the callback registered for event; an event nobody listens to is logged.
         */
        public void callback(String event, Bundle data) {
            // A null event throws NullPointerException here.
            DataCallback callback = mCallbacks.get(event);
            if (callback == null) {
                Log.d(TAG, "no callback for " + event);
                return;
            }
            // Runs synchronously on the firing thread; an exception from the callback reaches the
            // caller.
            callback.callback(data);
        }
    }
}
