/*
 * Wraps each query's cookie together with its projection, so that when the query finishes,
 * subclasses get onResult with their own cookie and a cursor that is never null. A null result is
 * replaced by an EmptyCursor carrying the requested columns.
 */
package com.bellera.contacts;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public abstract class AsyncQueryHelper extends AsyncQueryHandler {
	public AsyncQueryHelper(ContentResolver cr) {
		super(cr);
	}

	protected abstract void onResult(int token, Object cookie,
			Cursor cursor);

	@Override
	public void startQuery(int token, Object cookie, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String orderBy) {
		super.startQuery(token,
				new QueryCookie(cookie, projection),
				uri, projection, selection, selectionArgs, orderBy);
	}

	@Override
	protected final void onInsertComplete(int token,
			Object cookie, Uri uri) {
	}

	

	@Override
	protected final void onQueryComplete(int token, Object o,
			Cursor cursor) {
		// The cast relies on the overridden startQuery having wrapped the cookie in a QueryCookie.
		QueryCookie cookie = (QueryCookie) o;

		super.onQueryComplete(token, cookie.cookie, cursor);

		// Hand an empty cursor with the requested columns instead of null
		if (cursor == null) {
			cursor = new EmptyCursor(cookie.columns);
		}

		onResult(token, cookie.cookie, cursor);
	}
}
