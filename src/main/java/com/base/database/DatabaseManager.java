/*
 * Wraps one writable SQLiteDatabase and exposes insert, replace, query, update and delete calls
 * that never throw: failures come back as false, 0 or an empty list. getInstance builds a manager
 * from an SQLiteOpenHelper, which registers the helper's writable database in Databases under its
 * name and keeps the registered object. Every query turns each result row into a ContentValues of
 * column name to string value through convert. Each call holds a lock on the database object, so
 * managers holding the same database object run their statements one at a time.
 */
package com.base.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteDatabase管理
 */

public class DatabaseManager {

    /**
     * Obtained from Databases after registration rather than straight from the helper, and used
     * both for SQL calls and as the lock object.
     */
    private final SQLiteDatabase database;

    private DatabaseManager(final SQLiteOpenHelper helper) {
        // Registering before reading makes the lookup on the next line return this helper's
        // writable database, opening or creating it on first use.
        Databases.put(helper.getDatabaseName(), helper.getWritableDatabase());
        this.database = Databases.get(helper.getDatabaseName());
    }

    /**
     * Builds a new manager on every call; the class lock only orders construction, and the
     * database is registered again each time.
     */
    public static synchronized DatabaseManager getInstance(final SQLiteOpenHelper helper) {
        return new DatabaseManager(helper);
    }

    /**
     * Runs any statement through execSQL and reports true unless it throws; every exception
     * becomes false with no detail kept.
     */
    public boolean insert(String sql, Object[] bindArgs) {
        synchronized (database) {
            boolean success = true;
            try {
                database.execSQL(sql, bindArgs);
            } catch (Exception e) {
                success = false;
            }
            return success;
        }
    }

    public synchronized boolean insert(String sql) {
        synchronized (database) {
            boolean success = true;
            try {
                database.execSQL(sql);
            } catch (Exception e) {
                success = false;
            }
            return success;
        }
    }

    /**
     * SQLiteDatabase.insert returns the new row id or -1 on failure, so any id of 0 or more counts
     * as success, and a thrown exception also gives false.
     */
    public synchronized boolean insert(String table, String nullColumnHack, ContentValues values) {
        synchronized (database) {
            boolean success = false;
            long rowId;
            try {
                rowId = database.insert(table, nullColumnHack, values);
            } catch (Exception e) {
                return false;
            }
            if (rowId > -1) {
                success = true;
            }
            return success;
        }
    }

    /**
     * Like insert, but a row that clashes on a unique key is replaced; the returned row id is
     * checked the same way.
     */
    public synchronized boolean replace(String table, String nullColumnHack, ContentValues values) {
        synchronized (database) {
            boolean success = false;
            long rowId;
            try {
                rowId = database.replace(table, nullColumnHack, values);
            } catch (Exception e) {
                return false;
            }
            if (rowId > -1) {
                success = true;
            }
            return success;
        }
    }

    /**
     * Counts rows by fetching the whole table and reading the cursor size, so a table of 3 rows
     * gives 3; a failed query or null cursor gives 0.
     */
    public synchronized int queryCount(String tableName) {
        synchronized (database) {
            Cursor cursor = null;
            int count = 0;
            try {
                String sql = "select * from " + tableName;
                cursor = database.rawQuery(sql, null);
                if (cursor != null) {
                    count = cursor.getCount();
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return count;
        }
    }

    /**
     * Returns every row as ContentValues in cursor order, or an empty list when the query fails.
     */
    public synchronized List<ContentValues> queryAll(String tableName) {
        synchronized (database) {
            List<ContentValues> list = new ArrayList<>();
            Cursor cursor = null;
            try {
                String sql = "select * from " + tableName;
                cursor = database.rawQuery(sql, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        list.add(convert(cursor));
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return list;
        }
    }

    /**
     * selectionArgs fill the ? placeholders in sql in order; the cursor is closed in finally even
     * when reading a row throws.
     */
    public synchronized List<ContentValues> query(String sql, String[] selectionArgs) {
        synchronized (database) {
            List<ContentValues> list = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(sql, selectionArgs);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        list.add(convert(cursor));
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return list;
        }
    }

    /**
     * Hands each part to SQLiteDatabase.query, which builds the SELECT; a null part leaves out
     * that clause.
     */
    public synchronized List<ContentValues> query(boolean distinct,
            String table,
            String[] columns,
            String selection,
            String[] selectionArgs,
            String groupBy,
            String having,
            String orderBy,
            String limit) {
        synchronized (database) {
            List<ContentValues> list = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = database.query(distinct, table, columns, selection, selectionArgs, groupBy,
                        having, orderBy, limit);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        list.add(convert(cursor));
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return list;
        }
    }

    /**
     * Reads each column as text, so an integer 5 becomes "5" and a NULL column is stored as null;
     * when two columns share a name, the later one overwrites the earlier.
     */
    private ContentValues convert(Cursor cursor) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            values.put(cursor.getColumnName(i), cursor.getString(i));
        }
        return values;
    }

    public synchronized boolean update(String sql, Object[] bindArgs) {
        synchronized (database) {
            boolean success = true;
            try {
                database.execSQL(sql, bindArgs);
            } catch (Exception e) {
                success = false;
            }
            return success;
        }
    }

    public synchronized boolean update(String sql) {
        synchronized (database) {
            boolean success = true;
            try {
                database.execSQL(sql);
            } catch (Exception e) {
                success = false;
            }
            return success;
        }
    }

    /**
     * rowCount is the number of changed rows, so a where clause matching nothing gives 0 and still
     * returns true; only an exception gives false.
     */
    public synchronized boolean update(String table,
            ContentValues values,
            String whereClause,
            String[] whereArgs) {
        synchronized (database) {
            boolean success = false;
            int rowCount;
            try {
                rowCount = database.update(table, values, whereClause, whereArgs);
            } catch (Exception e) {
                return false;
            }
            if (rowCount > -1) {
                success = true;
            }
            return success;
        }
    }

    /**
     * Same rule as the update above: 0 deleted rows counts as success.
     */
    public synchronized boolean delete(String table, String whereClause, String[] whereArgs) {
        synchronized (database) {
            boolean success = false;
            int rowCount;
            try {
                rowCount = database.delete(table, whereClause, whereArgs);
            } catch (Exception e) {
                return false;
            }
            if (rowCount > -1) {
                success = true;
            }
            return success;
        }
    }

    /**
     * Same as the execSQL insert and update forms; the method name does not limit which statement
     * runs.
     */
    public synchronized boolean delete(String sql, Object[] bindArgs) {
        synchronized (database) {
            boolean success = true;
            try {
                database.execSQL(sql, bindArgs);
            } catch (Exception e) {
                success = false;
            }
            return success;
        }
    }

    public synchronized boolean delete(String sql) {
        synchronized (database) {
            boolean success = true;
            try {
                database.execSQL(sql);
            } catch (Exception e) {
                success = false;
            }
            return success;
        }
    }
}
