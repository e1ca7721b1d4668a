/*
 * Checks the saved-contacts provider only through App's ContentResolver. setUp empties the table
 * with a provider delete. One test runs insert, update, query and delete on the table URI and on
 * single-row URIs while counting change notifications. The other expects IllegalArgumentException
 * for unknown URIs, an unknown column and an insert to a row URI.
 */
package com.seltavel.contentprovider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.bellera.util.SavedContactsContract;
import com.seltavel.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * J18: the saved-contacts provider through the ContentResolver, and its URI and projection checks.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedContactsContentProviderTest
{
    private static final Uri TABLE = SavedContactsContract.CONTENT_URI;
    private ContentResolver resolver;

    @Before
    public void setUp()
    {
        resolver = App.getInstance().getContentResolver();
        // The provider's table outlives a test, so each test starts from an empty table.
        resolver.delete(TABLE, null, null);
    }

    @Test
    public void queryInsertUpdateDeleteNotify()
    {
        final List<Uri> changes = new ArrayList<Uri>();
        // Descendants are included, so notifications on row URIs such as TABLE/1 are counted too.
        resolver.registerContentObserver(TABLE, true, new ContentObserver(null)
        {
            @Override
            public void onChange(boolean selfChange, Uri uri)
            {
                changes.add(uri);
            }
        });

        Uri row = resolver.insert(TABLE, values("+919812345678", "Ravi"));
        resolver.insert(TABLE, values("+12015550123", "Jane"));
        // The selection matches only the second row, so exactly 1 row changes.
        assertEquals(1, resolver.update(TABLE, values("+12015550123", "Janet"), "phone_number=?", new String[] { "+12015550123" }));

        // Sorted by first_name, 'Janet' comes before the first inserted name, which also shows
        // that the update took effect.
        Cursor cursor = resolver.query(TABLE, new String[] { "phone_number", "first_name" }, null, null, "first_name");
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Janet", cursor.getString(1));
        cursor.close();

        // The row URI is built from the id at the end of the URI that insert returned.
        Uri single = Uri.withAppendedPath(TABLE, row.getLastPathSegment());
        cursor = resolver.query(single, new String[] { "first_name" }, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Ravi", cursor.getString(0));
        cursor.close();
        assertEquals(1, resolver.update(single, values("+919812345678", "R."), null, null));
        assertEquals(1, resolver.delete(single, null, null));

        assertEquals(1, resolver.delete(TABLE, "phone_number=?", new String[] { "+12015550123" }));
        cursor = resolver.query(TABLE, null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
        // Idling first lets any notification posted to the main looper arrive; the 6 are two
        // inserts, two updates and two deletes.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(6, changes.size());
    }

    @Test
    public void unknownUriAndProjectionAreRejected()
    {
        // A non-numeric row id and an unknown path under the provider's authority; each of the
        // four operations must reject both.
        Uri[] unknown = { Uri.withAppendedPath(TABLE, "abc"), Uri.parse("content://com.seltavel.savedcontacts.contentprovider/other") };
        for (Uri uri : unknown)
        {
            expectRejected(() -> resolver.query(uri, null, null, null, null));
            expectRejected(() -> resolver.insert(uri, values("+1", "A")));
            expectRejected(() -> resolver.update(uri, values("+1", "A"), null, null));
            expectRejected(() -> resolver.delete(uri, null, null));
        }
        // 'password' is not a column the provider allows, so the projection check must reject it.
        expectRejected(() -> resolver.query(TABLE, new String[] { "phone_number", "password" }, null, null, null));
        // Row URIs are accepted by query, update and delete above, but not by insert.
        expectRejected(() -> resolver.insert(Uri.withAppendedPath(TABLE, "1"), values("+1", "A")));
    }

    private static void expectRejected(Runnable call)
    {
        // Only IllegalArgumentException passes; returning normally fails with 'accepted', and any
        // other exception fails the test as it propagates.
        try
        {
            call.run();
            fail("accepted");
        }
        catch (IllegalArgumentException expected)
        {
            // the provider names the unknown URI or column
        }
    }

    private static ContentValues values(String number, String firstName)
    {
        ContentValues values = new ContentValues();
        values.put("phone_number", number);
        values.put("first_name", firstName);
        return values;
    }
}
