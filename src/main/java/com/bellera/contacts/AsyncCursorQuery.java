/*
 * Base for background cursor queries: subclasses start a query with a cookie from nextToken(), the
 * QueryWorkerHandler runs it on a worker looper, and onResult hands a matching cursor to the
 * CursorCallback. Each nextToken() call bumps queryToken and closes any held cursor, so a result
 * from an older request fails the cookie check and is closed instead of delivered. With a null
 * callback, no listener is notified.
 */
package com.bellera.contacts;

import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bellera.core.AppManager;
import com.bellera.log.Logger;

/**
 * 
 * This provides async implementation of query operations using Cursor
 * 
 */
abstract public class AsyncCursorQuery extends AsyncQueryHelper {

	/**
	 * Counter of issued queries; only a result whose cookie equals its current value is delivered.
	 */
	protected int queryToken;
	protected Cursor currentCursor;
	public static final String[] EMPTY_ARGS = new String[0];
	public CursorCallback callback;

	public AsyncCursorQuery(CursorCallback callback) {
		super(AppManager.getInstance().getConfig().getContext().getContentResolver());
		this.callback = callback;
	}

	@Override
	protected Handler createHandler(Looper looper) {
		return new QueryWorkerHandler(this, looper);
	}

	@Override
	protected void onResult(int token, Object cookie, Cursor cursor) {
		// Only tokens 54 and 55 of the current query are delivered; any other result is closed.
		if ((token == 54 || token == 55)
				&& (Integer) cookie == queryToken) {
			// Closing the previous cursor first keeps at most one held here; after delivery the
			// reference is cleared, so this class no longer closes the delivered cursor.
			closeCursor(currentCursor);
			currentCursor = cursor;
			if (currentCursor != null) {
				deliverCursor(currentCursor);
				currentCursor = null;
			}
		} else {
			closeCursor(cursor);
		}
	}

	/**
	 * deliver the cursor to the listener
	 * 
	 * @param cursor
	 */
	protected void deliverCursor(Cursor cursor) {
		if(callback != null){
			callback.onCursorLoaded(cursor);
		}
	}

	/**
	 * cancel a query in progress
	 */
	protected void cancelQuery(int token) {
		cancelOperation(token);
	}

	/**
	 * Synchronized so that concurrent requests get distinct counter values; e.g. with queryToken
	 * at 4, two calls return 5 and 6, and only a result with cookie 6 will be delivered.
	 */
	protected synchronized int nextToken() {
		closeCursor(currentCursor);
		currentCursor = null;
		return ++queryToken;
	}

	public void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	public class QueryWorkerHandler extends AsyncQueryHandler.WorkerHandler {
		final AsyncCursorQuery owner;

		public QueryWorkerHandler(final AsyncCursorQuery query,
				final Looper looper) {
			// WorkerHandler is an inner class of AsyncQueryHandler, so the query is passed as its
			// enclosing instance.
			query.super(looper);
			owner = query;
		}

		@Override
		public void handleMessage(Message msg) {
			// Disk I/O, full-database and corruption errors are logged so they do not escape the
			// worker thread; any other exception still propagates.
			try {
				super.handleMessage(msg);
			} catch (SQLiteDiskIOException e) {
				Logger.logError("Exception on background worker thread" + e.getMessage());
			} catch (SQLiteFullException e) {
				Logger.logError("Exception on background worker thread" + e.getMessage());
			} catch (SQLiteDatabaseCorruptException e) {
				Logger.logError("Exception on background worker thread" + e.getMessage());
			}
		}
	}

}
