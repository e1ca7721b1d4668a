/*
 * Serves the contacts and call-log content URIs the app queries, each provider instance backed by
 * its own in-memory SQLite database. register closes the databases of earlier instances, which are
 * tracked in the static OPEN list, and creates one instance per authority, so contacts and calls
 * live in separate databases; tests call it before anything touches the resolver. addContact and
 * contacts write and read the phone book through the app's ContentResolver, which routes to these
 * instances. query, insert and update pick the table from the URI path.
 */
package com.seltavel;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's contacts and call-log providers as the app uses them, on an in-memory database:
 * phone_lookup/NUMBER, contacts/ID/photo, raw_contacts and data (applyBatch inserts), and calls.
 */
public class PhoneProvider extends ContentProvider
{
    /**
     * Every database any instance opened, so the next register can close those left by the
     * previous test's providers.
     */
    private static final List<SQLiteDatabase> OPEN = new ArrayList<>();
    private SQLiteDatabase db;

    /**
     * Registers fresh providers; those of an earlier test went with its app.
     */
    public static void register()
    {
        OPEN.forEach(SQLiteDatabase::close);
        OPEN.clear();
        // Each create runs onCreate, which opens and records a new database with all tables.
        Robolectric.buildContentProvider(PhoneProvider.class).create(ContactsContract.AUTHORITY);
        Robolectric.buildContentProvider(PhoneProvider.class).create(CallLog.AUTHORITY);
    }

    /**
     * Puts a contact with only a phone number into the phone book.
     */
    public static void addContact(String number)
    {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The empty values still insert a row thanks to the "_id" null-column hack in insert; the
        // returned URI ends with the new row id, which becomes the data row's raw_contact_id.
        Uri contact = resolver.insert(RawContacts.CONTENT_URI, new ContentValues());
        ContentValues values = new ContentValues();
        values.put("raw_contact_id", ContentUris.parseId(contact));
        // This mimetype matches the phone_lookup view's '%/phone_v2' filter, so the number can
        // then be found through phone_lookup/NUMBER.
        values.put("mimetype", "vnd.android.cursor.item/phone_v2");
        values.put("data1", number);
        resolver.insert(Data.CONTENT_URI, values);
    }

    /**
     * The phone book, one string per contact: its data rows as kind=value in insert order.
     */
    public static List<String> contacts()
    {
        Map<Long, String> contacts = new LinkedHashMap<>();
        // substr(mimetype, 25) drops the 24-character 'vnd.android.cursor.item/' prefix, giving
        // for example 'phone_v2'; ordering by _id keeps insert order.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Data.CONTENT_URI,
                new String[] {"raw_contact_id", "substr(mimetype, 25)", "data1", "data15"}, null, null, "_id"))
        {
            while (c.moveToNext())
            {
                // Rows with data15 set, such as photos, show only their kind, e.g. 'photo'; all
                // other rows show kind=data1.
                String row = c.isNull(3) ? c.getString(1) + "=" + c.getString(2) : c.getString(1);
                // LinkedHashMap keeps contacts in first-seen order and merge appends later rows,
                // so raw contact 1 with a name row and a phone row yields 'name=...,
                // phone_v2=...'; an empty table gives an empty list.
                contacts.merge(c.getLong(0), row, (a, b) -> a + ", " + b);
            }
        }
        return new ArrayList<>(contacts.values());
    }

    @Override
    public boolean onCreate()
    {
        db = SQLiteDatabase.create(null);
        OPEN.add(db);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_type, account_name)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype, data1, data2, data15)");
        // For each phone row, joins the name row of the same raw contact; the LEFT JOIN keeps
        // numbers that have no name, with a null display_name, and both _id and contact_id equal
        // the raw contact id.
        db.execSQL("CREATE VIEW phone_lookup AS SELECT p.raw_contact_id AS _id, p.raw_contact_id AS contact_id,"
                + " n.data1 AS display_name, p.data2 AS type, p.data1 AS number, 0 AS photo_id,"
                + " 0 AS last_time_contacted FROM data p LEFT JOIN data n ON n.raw_contact_id = p.raw_contact_id"
                + " AND n.mimetype LIKE '%/name' WHERE p.mimetype LIKE '%/phone_v2'");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number, date INTEGER, duration, type INTEGER, name,"
                + " new INTEGER DEFAULT 1, is_read, photo_id, lookup_uri, logtype INTEGER DEFAULT 100)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        List<String> path = uri.getPathSegments();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // Three segments (contacts/ID/photo) read the data table; otherwise the first segment
        // names the table, e.g. phone_lookup or calls.
        builder.setTables(path.size() > 2 ? "data" : path.get(0));
        if (path.size() > 2)
        {
            // The contact id from the URI is used as raw_contact_id, which matches the view, where
            // both ids are the same.
            builder.appendWhere("mimetype LIKE '%/photo' AND raw_contact_id = ");
            builder.appendWhereEscapeString(path.get(1));
        }
        else if (path.size() > 1)
        {
            // Two segments mean phone_lookup/NUMBER; the escaped number is compared as exact text,
            // so '+12015550123' does not match '2015550123'.
            builder.appendWhere("number = ");
            builder.appendWhereEscapeString(path.get(1));
        }
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        // The last segment names the table; the '_id' null-column hack lets empty ContentValues
        // insert a row, and if the insert fails SQLiteDatabase returns -1, which is appended as
        // the id.
        return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), "_id", values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        // The table comes from the last segment and the selection is passed straight through.
        return db.update(uri.getLastPathSegment(), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }
}
