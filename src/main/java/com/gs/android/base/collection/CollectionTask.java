package com.gs.android.base.collection;

/**
 * Reports the start of the SDK, once per process.
 */
public class CollectionTask {
    /**
     * Static, so the flag is shared by every CollectionTask.
     */
    private static boolean started;

    public void start() {
        synchronized (CollectionTask.class) {
            if (started) {
                return;
            }
            // The flag is set inside the lock and the log sent outside it, so only the first
            // caller sends and the request never holds the lock.
            started = true;
        }
        CollectionApi.simpleLogWithAction("start", true, 0, "");
    }
}
