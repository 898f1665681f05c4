package com.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens (and creates when missing) the game's database of the given name, for
 * DatabaseManager.getInstance. It has no schema of its own: the game's SQL makes its tables.
 */
public class GameDatabaseHelper extends SQLiteOpenHelper {
    /**
     * While this stays 1, onUpgrade is not called for databases this helper created.
     */
    private static final int VERSION = 1;

    public GameDatabaseHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    /**
     * Creation leaves the database empty; the tables come from the game's SQL.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
