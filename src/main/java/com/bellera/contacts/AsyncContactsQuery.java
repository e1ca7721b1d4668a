/*
 * Runs contact queries and updates in the background through the AsyncCursorQuery machinery, so
 * results come back through the CursorCallback rather than as return values.
 */
package com.bellera.contacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class AsyncContactsQuery extends AsyncCursorQuery implements
        ContentOperations {

    public AsyncContactsQuery(CursorCallback callback) {
        super(callback);
    }

    @Override
    public Cursor query(int token, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Cancels any pending query with the same token, so only the latest request per token runs.
        cancelQuery(token);
        // The fresh counter from nextToken() becomes the cookie that onResult compares with
        // queryToken to drop stale results; nextToken() also closes any cursor still held.
        startQuery(token, nextToken(), uri, projection, selection, selectionArgs, sortOrder);
        // The cursor arrives later through the callback, so callers always get null here.
        return null;
    }

	@Override
	public boolean isAsync() {
		return true;
	}

	@Override
	public void modify(int token, Object cookie, Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		startUpdate(token, cookie, uri, values, selection, selectionArgs);
	}

}
