/*
 * Inserting the same number twice must keep one searched_contacts row and move its last-search
 * time forward.
 */
package com.seltavel.database;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryDaoTest
{
    @Test
    public void repeatedSearchKeepsOneRowWithLaterTime() throws Exception
    {
        // The app's database outlives a test, so the table is emptied first.
        DatabaseProvider.getDatabase().delete("searched_contacts", null, null);
        SearchHistoryDao dao = new SearchHistoryDao();
        dao.insert("2015550123");
        Cursor first = dao.searchByPhoneNumber("2015550123");
        first.moveToFirst();
        long firstTime = first.getLong(first.getColumnIndex("search_last_time_stamp"));
        first.close();

        // The short sleep lets the second insert's time be strictly later than the first.
        Thread.sleep(5);
        dao.insert("2015550123");
        Cursor rows = dao.searchByPhoneNumber("2015550123");
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertTrue(rows.getLong(rows.getColumnIndex("search_last_time_stamp")) > firstTime);
        rows.close();
    }
}
