/*
 * Keeps the buvid and buvid2 strings in one static PersistEnv, shared across the process and
 * guarded by a read-write lock. init() loads stored data from ExternalStorage and marks the load
 * done; a later call returns early once that flag is set. The setters change only the in-memory
 * object. If the load finds nothing, sContent becomes null: getters return "" until a setter
 * creates a fresh PersistEnv.
 */
package com.base.commonlib.buvid;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ExternalStorageCache {
    /**
     * Set to true only after loadSync has stored its result, so load and loadSync return early
     * from then on.
     */
    private static final AtomicBoolean sStorageLoaded = new AtomicBoolean(false);
    private static ReadWriteLock sLock = new ReentrantReadWriteLock();
    private static PersistEnv sContent = new PersistEnv();
    /**
     * Reflects only whether the load found stored data; the setters never change it.
     */
    private static boolean sHasPersistEnv = false;

    public static void init() {
        load();
    }

    public static String getBuvid() {
        sLock.readLock().lock();
        String result = "";
        try {
            // The "" default is returned only when sContent is null. An existing PersistEnv
            // returns its field as it stands.
            if (sContent != null) {
                result = sContent.buvid;
            }
            return result;
        } finally {
            sLock.readLock().unlock();
        }
    }

    public static void setBuvid(String buvid) {
        sLock.writeLock().lock();
        try {
            // Creating an empty PersistEnv here lets values be set even when the load found
            // nothing; hasPersistEnv still reports false.
            if (sContent == null) sContent = new PersistEnv();
            sContent.buvid = buvid;
        } finally {
            sLock.writeLock().unlock();
        }
    }

    public static String getBuvid2() {
        sLock.readLock().lock();
        String result = "";
        try {
            if (sContent != null) {
                result = sContent.buvid2;
            }
            return result;
        } finally {
            sLock.readLock().unlock();
        }
    }

    public static void setBuvid2(String buvid2) {
        sLock.writeLock().lock();
        try {
            if (sContent == null) sContent = new PersistEnv();
            sContent.buvid2 = buvid2;
        } finally {
            sLock.writeLock().unlock();
        }
    }

    private static void load() {
        if (sStorageLoaded.get()) {
            return;
        }
        loadSync();
    }

    private static void loadSync() {
        if (sStorageLoaded.get()) {
            return;
        }
        // Storage is read before the write lock is taken, so readers are not blocked during that
        // read.
        PersistEnv persistEnv = ExternalStorage.load();
        sLock.writeLock().lock();
        try {
            if (persistEnv != null) {
                sContent = persistEnv;
                sHasPersistEnv = true;
            } else {
                // Whatever a setter stored before loading is discarded here, whether the load
                // found data or not. For example, setBuvid("x") followed by a load that finds
                // nothing leaves getBuvid() returning "".
                sContent = null;
                sHasPersistEnv = false;
            }
            sStorageLoaded.set(true);
        } finally {
            sLock.writeLock().unlock();
        }
    }

    public static boolean hasPersistEnv() {
        sLock.readLock().lock();
        try {
            return sHasPersistEnv;
        } finally {
            sLock.readLock().unlock();
        }
    }
}
