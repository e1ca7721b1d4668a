package com.bellera.contacts;

import android.content.AsyncQueryHandler;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.os.Looper;
import android.os.Message;

import com.bellera.log.Logger;

/**
 * A worker that logs and swallows disk-I/O, full-disk and corrupt-database SQLite errors so that
 * they do not kill the background thread. Other exceptions still propagate.
 */
public class QueryWorkerHandler extends AsyncQueryHandler.WorkerHandler {
	final AsyncCursorQuery owner;

	public QueryWorkerHandler(final AsyncCursorQuery cursor,
			final Looper looper) {
		// A qualified super call, because WorkerHandler is an inner class of AsyncQueryHandler and
		// needs an enclosing instance.
		cursor.super(looper);
		owner = cursor;
	}

	@Override
	public void handleMessage(Message msg) {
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
