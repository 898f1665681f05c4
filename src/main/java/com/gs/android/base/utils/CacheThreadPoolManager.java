/*
 * Holds one process-wide cached thread pool, created with the class, that runs each submitted task
 * on a reused or a new thread.
 */
package com.gs.android.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One cached thread pool for the SDK's background work.
 */
public class CacheThreadPoolManager {
    private static final CacheThreadPoolManager INSTANCE = new CacheThreadPoolManager();

    /**
     * A cached pool has no thread limit: idle threads are reused and new ones are made when none
     * is free.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private CacheThreadPoolManager() {
    }

    public static CacheThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
