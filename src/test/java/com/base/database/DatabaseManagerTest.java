/*
 * Runs DDL and parameterised SQL through DatabaseManager against save.db and checks the boolean
 * each call returns. It then reads the rows back through a second instance, and counts rows in an
 * existing table and a missing one.
 */
package com.base.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Test
    public void gameSqlCreatesInsertsQueriesUpdatesDeletesAndCounts() {
        Device d = Device.boot();
        DatabaseManager db = DatabaseManager.getInstance(new GameDatabaseHelper(d.top(), "save.db"));
        assertTrue(db.update("CREATE TABLE items (id INTEGER PRIMARY KEY, name TEXT NOT NULL, count INTEGER)"));
        assertTrue(db.insert("INSERT INTO items (name, count) VALUES (?, ?)", new Object[]{"potion", 3}));
        assertTrue(db.insert("INSERT INTO items (name, count) VALUES (?, ?)", new Object[]{"ether", 1}));
        // name is NOT NULL, so binding null must make the call return false rather than throw.
        assertFalse(db.insert("INSERT INTO items (name, count) VALUES (?, ?)", new Object[]{null, 1}));
        assertTrue(db.update("UPDATE items SET count = count + ? WHERE name = ?", new Object[]{2, "potion"}));

        // A second instance over the same file must see the rows written through the first.
        DatabaseManager again = DatabaseManager.getInstance(new GameDatabaseHelper(d.top(), "save.db"));
        // ORDER BY name puts ether at 0 and potion at 1. potion's count is 3 + 2 = 5, read back as
        // the string "5".
        List<ContentValues> rows = again.query("SELECT name, count FROM items WHERE count > ? ORDER BY name", new String[]{"0"});
        assertEquals(2, rows.size());
        assertEquals("potion", rows.get(1).getAsString("name"));
        assertEquals("5", rows.get(1).getAsString("count"));

        assertTrue(again.delete("DELETE FROM items WHERE name = ?", new Object[]{"ether"}));
        assertEquals(1, again.queryCount("items"));
        // A missing table must give 0, not an error.
        assertEquals(0, again.queryCount("no_such_table"));
    }
}
