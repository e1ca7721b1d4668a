/*
 * Hands out one cached writable database, reopening it through DatabaseHelper whenever the cached
 * handle is missing or has been closed.
 */
package com.seltavel.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltavel.App;

public class DatabaseProvider {
    private static SQLiteDatabase database = null;

    public static SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = DatabaseHelper.getInstance(App.getInstance().getApplicationContext()).getWritableDatabase();
        }
        return database;
    }
}
