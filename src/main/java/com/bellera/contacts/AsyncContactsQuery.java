package com.bellera.contacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class AsyncContactsQuery extends AsyncCursorQuery implements
        ContentOperations {

    public AsyncContactsQuery(CursorCallback callback) {
        super(callback);
    }

    /**
     * Always returns null. The cursor arrives later through the callback, tagged with the token
     * from nextToken().
     */
    @Override
    public Cursor query2(int type, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Cancels any pending query of the same type, so only the latest request per type runs.
        cancelQuery(type);
        startQuery(type, nextToken(), uri, projection, selection, selectionArgs, sortOrder);
        return null;
    }

	@Override
	public boolean isReady() {
		// True marks the asynchronous executor. Callers that need an immediate cursor check this
		// and refuse.
		return true;
	}

	@Override
	public void modify(int type, Object cookie, Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		startUpdate(type, cookie, uri, values, selection, selectionArgs);
	}

}
