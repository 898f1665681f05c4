package com.base.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * The open database handles of the process by database name; a later put for a name replaces the
 * earlier handle.
 */
public class Databases {
    /**
     * A plain HashMap guarded by the synchronized methods; null is allowed as a name.
     */
    private static final Map<String, SQLiteDatabase> sDatabases = new HashMap<String, SQLiteDatabase>();

    public static synchronized void put(String dbName, SQLiteDatabase database) {
        sDatabases.put(dbName, database);
    }

    /** Null when no handle was put for the name. */
    public static synchronized SQLiteDatabase get(String dbName) {
        return sDatabases.get(dbName);
    }
}
