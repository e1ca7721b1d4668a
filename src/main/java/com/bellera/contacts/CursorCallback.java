package com.bellera.contacts;

import android.database.Cursor;

/**
 * Interface for Contacts action call back
 * 
 */
public interface CursorCallback {

    /**
     * When the cursor is ready , a call back is via this method
     * 
     * @param c
     */
    void onCursorLoaded(Cursor c);

}
