/*
 * Holds the udid in process memory, filled once from IdExternalStorage on the first init, with a
 * read-write lock around the shared holder. getUdid returns "" when loading found nothing. setUdid
 * recreates the holder if needed and, in the code shown, changes only this in-memory copy.
 */
package com.base.commonlib.udid;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class IdExternalStorageCache {

    private static ReadWriteLock sLock = new ReentrantReadWriteLock();

    /**
     * Set even when the storage load returns null, so a failed read is not retried within the
     * process.
     */
    private static final AtomicBoolean sStorageLoaded = new AtomicBoolean(false);

    private static IdEnv sContent = new IdEnv();

    public static void init(Context ctx) {
        load(ctx);
    }

    public static String getUdid() {
        sLock.readLock().lock();
        try {
            return sContent == null ? "" : sContent.udid;
        } finally {
            sLock.readLock().unlock();
        }
    }

    public static void setUdid(String udid) {
        sLock.writeLock().lock();
        try {
            if (sContent == null) {
                sContent = new IdEnv();
            }
            sContent.udid = udid;
        } finally {
            sLock.writeLock().unlock();
        }
    }

    private static void load(Context ctx) {
        // storage is read only once
        if (sStorageLoaded.get()) {
            return;
        }
        loadSync(ctx);
    }

    /**
     * The storage read runs outside the lock. Only the swap of sContent and the setting of the
     * flag are done under the write lock.
     */
    private static void loadSync(Context ctx) {
        // storage is read only once
        if (sStorageLoaded.get()) {
            return;
        }
        final IdEnv idEnv = IdExternalStorage.load(ctx);
        sLock.writeLock().lock();
        try {
            if (idEnv != null) {
                sContent = idEnv;
            } else {
                // Null marks loaded-but-empty, which makes getUdid return "" until setUdid creates
                // a new holder.
                sContent = null;
            }
            sStorageLoaded.set(true);
        } finally {
            sLock.writeLock().unlock();
        }
    }
}
