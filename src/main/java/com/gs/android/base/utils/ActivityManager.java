package com.gs.android.base.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own stack of open screens (BaseActivity adds and removes itself), so that a finished
 * flow can close all of them together.
 */
public class ActivityManager {
    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // Null and already-registered screens are ignored, so each screen is finished at most
        // once.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every registered screen, newest first, and empties the stack.
     */
    public void finishAllActivity() {
        List<Activity> open;
        synchronized (this) {
            // The copy is taken and cleared under the lock, and finish() runs outside it.
            // removeActivity calls from closing screens then neither wait nor change the list
            // being walked.
            open = new ArrayList<>(activities);
            activities.clear();
        }
        for (int i = open.size() - 1; i >= 0; i--) {
            Activity activity = open.get(i);
            // Screens already closing are not asked to finish again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
