/*
 * Builds a version-1 saved_contacts database file by hand, with one row whose timestamp is 500. It
 * runs the helper's upgrade from 1 to 2 directly on that file, then checks the new columns and the
 * swipe-tour flag.
 */
package com.seltavel.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltavel.App;
import com.seltavel.util.PhoneUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A version-1 database gets the last-used columns, filled from the old timestamp, and the swipe
 * tour is marked as shown.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest
{
    @Test
    public void upgradeFromVersionOne()
    {
        File file = App.getInstance().getDatabasePath("v1.db");
        // The databases directory may not exist yet, and openOrCreateDatabase fails without it.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE saved_contacts (phone_number TEXT PRIMARY KEY NOT NULL, first_name TEXT,"
                + " timestamp INTEGER DEFAULT 0)");
        db.execSQL("INSERT INTO saved_contacts VALUES (?, ?, ?)", new Object[] {"+919812345678", "Ravi", 500});
        db.setVersion(1);

        // onUpgrade is called on this handmade database rather than by opening the helper's own
        // database.
        DatabaseHelper.getInstance(App.getInstance()).onUpgrade(db, 1, 2);

        Cursor c = db.rawQuery("SELECT last_used_timestamp, last_used_type FROM saved_contacts", null);
        assertTrue(c.moveToFirst());
        // The old timestamp 500 is copied into last_used_timestamp.
        assertEquals(500L, c.getLong(0));
        assertEquals(4, c.getInt(1));
        c.close();
        db.close();
        assertTrue(PhoneUtils.isSwipeTourShown());
    }
}
