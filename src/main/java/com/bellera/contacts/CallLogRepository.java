package com.bellera.contacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;
import android.provider.CallLog.Calls;

/**
 * This class executes the CallLog data queries.
 *
 */
public class CallLogRepository {

    /**
     * Runs the queries, asynchronously when created with a callback,
     * synchronously otherwise
     */
    private ContentOperations delegate = null;

    private CallLogRepository() {
        // This form runs queries on the calling thread.
        delegate = new SyncContactsQuery();
    }

    private CallLogRepository(CursorCallback cursorCallback) {
        // This form runs queries asynchronously and delivers the cursor to the callback.
        delegate = new AsyncContactsQuery(cursorCallback);
    }

    public static CallLogRepository of(CursorCallback cursorCallback) {
        return new CallLogRepository(cursorCallback);
    }

    public static CallLogRepository create() {
        return new CallLogRepository();
    }

    /**
     * This query is to fetch the list of all call logs based on the respective
     * call log
     *
     * @param phone
     *            Get values for the particular phone number
     * @param type
     *            Get call log values for a particular call log type
     *
     * @return Returns the call log Cursor for a particular call log type
     */
    public Cursor queryByNumberAndType(String phone, int type) {
        return buildAndQuery(type, phone, Calls.DEFAULT_SORT_ORDER);
    }

    private Cursor buildAndQuery(int type, String phone, String sortOrder) {
        CallLogQueryBuilder queryBuilder = new CallLogQueryBuilder();
        queryBuilder.build(type, phone);

        String[] projection = queryBuilder.getProjection();
        String where = queryBuilder.getSelection();
        String[] whereArgs = queryBuilder.getSelectionArgs();
        // AsyncQueryHandler token; AsyncCursorQuery delivers only the results of 54 and 55.
        return delegate.query(54, Calls.CONTENT_URI, projection, where, whereArgs,
                sortOrder);
    }

    /**
     * This query is to get the most recent call log entry
     *
     * @return Returns the call log Cursor with the latest entry
     */
    public Cursor queryLatest() {
        // -1 with a null number adds no type or number filter, and LIMIT in the sort order keeps
        // only the newest row.
        return buildAndQuery(-1, null, Calls.DEFAULT_SORT_ORDER + " LIMIT 1");
    }

    /**
     * This query is to mark the status of respective call log as read
     *
     * @param id
     *            Id of the call log of this current call log value.
     */
    public void markAsRead(int id) {
        StringBuilder where = new StringBuilder();
        where.append(Calls._ID).append(" = " + id + " AND ");
        where.append(Calls.NEW).append(" = 1 AND ").append(Calls.TYPE).append(" = ?");
        ContentValues callLogValues = new ContentValues(1);
        callLogValues.put(Calls.NEW, "0");

        // IS_READ exists only from API 14, so it is set only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            callLogValues.put(Calls.IS_READ, 1);
        }
        delegate.modify(55, null, Calls.CONTENT_URI, callLogValues,
                where.toString(), new String[] { Integer.toString(Calls.MISSED_TYPE) });
    }

}
