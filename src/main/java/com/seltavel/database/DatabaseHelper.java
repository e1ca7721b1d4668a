/*
 * Opens the app's SQLite file through one shared SQLiteOpenHelper at schema version 2. A fresh
 * install runs createTables, which executes the create statements of four DAOs. A database still
 * at version 1 instead goes through onUpgrade, which adds the last-used columns to the contact
 * table and marks the swipe tour as already shown.
 */
package com.seltavel.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bellera.contacts.BrandingDao;
import com.bellera.contacts.ContactDao;
import com.bellera.contacts.PhonebookDao;
import com.bellera.log.Logger;
import com.seltavel.util.PhoneUtils;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance = null;

    /**
     * Builds the single instance lazily from the application context, so the helper does not keep
     * a reference to the Activity it was called from.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, "seltavel.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.logDebugThread("DatabaseHelper",  String.format("seltavel.db.onUpgrade(%d -> %d)", oldVersion, newVersion));

        // Only an old version of 1 has a migration step; any other old version is logged and
        // nothing changes.
        switch (oldVersion) {
            case 1:
                migrateFromV1(db);
        }
    }

    private void migrateFromV1(SQLiteDatabase db) {
        ContactDao contactDao = new ContactDao();
        contactDao.addLastUsedColumns(db);

        PhoneUtils.setSwipeTourShown(true);
    }
    private void createTables(SQLiteDatabase db) {
        db.execSQL(new ContactDao().createTableSql());
        db.execSQL(new PhonebookDao().createTableSql());
        db.execSQL(new SearchHistoryDao().createTableSql());
        db.execSQL(new BrandingDao().getCreateTableSql());
    }
}
