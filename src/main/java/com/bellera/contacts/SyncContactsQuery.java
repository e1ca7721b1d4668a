/*
 * Runs content-resolver queries on the calling thread and returns the cursor straight to the
 * caller, ignoring the token. A query exception is printed and yields null, and modify always
 * throws, so this executor supports reads only.
 */
package com.bellera.contacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.bellera.core.AppManager;

public class SyncContactsQuery implements ContentOperations {

	@Override
	public Cursor query(int token, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		try {
			cursor = AppManager.getInstance().getConfig().getContext()
					.getContentResolver()
					.query(uri, projection, selection, selectionArgs, sortOrder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	@Override
	public boolean isAsync() {
		// Callers test this to decide whether to read returned cursors themselves.
		return false;
	}

	@Override
	public void modify(int token, Object cookie, Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException(
				"Not supported with sync instans");
	}

}
