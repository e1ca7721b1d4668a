/*
 * Exposes the saved_contacts table through a content provider. A URI ending in savedcontacts
 * addresses the whole table, and one ending in savedcontacts/<number> addresses a single row by
 * rowid. Every operation first matches the URI and then takes a database from the shared
 * DatabaseHelper that onCreate obtains. Writes run the SQL and notify observers of the URI, which
 * makes the cursors registered in query reload. An unknown URI always throws
 * IllegalArgumentException before any data is touched.
 */
package com.seltavel.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.seltavel.database.DatabaseHelper;

import java.util.Arrays;
import java.util.HashSet;

public class SavedContactsContentProvider extends ContentProvider {
	
	private DatabaseHelper dbHelper;
	/**
	 * Code 10 is the whole table and code 20 a single row. The # wildcard only matches a numeric
	 * segment, so savedcontacts/abc gets NO_MATCH and falls to the default branch.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI("com.seltavel.savedcontacts.contentprovider", "savedcontacts", 10);
		uriMatcher.addURI("com.seltavel.savedcontacts.contentprovider", "savedcontacts/#", 20);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int uriType = uriMatcher.match(uri);
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		int rowsDeleted = 0;
		String id = "";
		switch (uriType) {
		case 10:
			rowsDeleted = sqlDB.delete("saved_contacts", selection,
					selectionArgs);
			break;
		case 20:
			id = uri.getLastPathSegment();
			// For a single row the id from the path is always applied. A caller's selection is
			// ANDed onto it and can only narrow the match, so savedcontacts/5 with selection
			// city=? becomes rowid=5 and city=?. With no selection, selectionArgs are dropped.
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = sqlDB.delete("saved_contacts",
						"rowid=" + id, 
						null);
			} else {
				rowsDeleted = sqlDB.delete("saved_contacts",
						"rowid=" + id 
						+ " and " + selection,
						selectionArgs);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Notification runs for any matched URI, even when rowsDeleted is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsDeleted;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int uriType = uriMatcher.match(uri);
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		long id = 0;
		switch (uriType) {
		case 10:
			id = sqlDB.insert("saved_contacts", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			// The returned URI is built from the row id that SQLiteDatabase.insert returns, and
			// that id is -1 when the insert fails.
			return Uri.parse("savedcontacts/" + id); 
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		dbHelper = DatabaseHelper.getInstance(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		// Checking if the requested columns are available
		validateProjection(projection);
		queryBuilder.setTables("saved_contacts");
		int uriType = uriMatcher.match(uri);
		switch (uriType) {
		case 10:
			break;
		case 20:
			// A row URI adds a rowid restriction, which the builder combines with AND with any
			// caller selection passed to query below.
			queryBuilder.appendWhere("rowid=" + uri.getLastPathSegment());
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		// Registering the request URI lets notifyChange from delete, insert and update trigger a
		// reload of this cursor.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int uriType = uriMatcher.match(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int rowsUpdated = 0;
		switch (uriType) {
		case 10:
			rowsUpdated = db.update("saved_contacts", 
					values, 
					selection,
					selectionArgs);
			break;
		case 20:
			String id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsUpdated = db.update("saved_contacts", 
						values,
						"rowid=" + id, 
						null);
			} else {
				// Uses the same id-plus-selection combination as delete, with selectionArgs used
				// only when a selection is given.
				rowsUpdated = db.update("saved_contacts", 
						values,
						"rowid=" + id 
						+ " and " 
						+ selection,
						selectionArgs);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsUpdated;
	}
	
	/**
	 * Rejects a projection that names any column outside the list below. A null projection passes,
	 * and the query then returns every column. Duplicate names are harmless because both sides are
	 * turned into sets.
	 */
	private void validateProjection(String[] projection) {
		String[] available = { 
			"phone_number", 
			"first_name",
			"last_name",
			"city",
			"circle",
			"provider",
			"emails",
			"spammer",
			"timestamp",
			"brand_name",
			"block_count",
			"last_used_timestamp",
			"last_used_type"};
		
		if (projection != null) {
			HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
			HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));
			// Check if all columns which are requested are available
			if (!availableColumns.containsAll(requestedColumns)) {
				throw new IllegalArgumentException("Unknown columns in projection");
			}
		}
	}
}
