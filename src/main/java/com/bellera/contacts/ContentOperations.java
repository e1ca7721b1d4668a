package com.bellera.contacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Token-based query and modify calls on a content URI, with isAsync reporting whether the cursor
 * arrives later instead of being returned.
 */
public interface ContentOperations {

	Cursor query(
	
			int token, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String orderBy);

	boolean isAsync();

	void modify(
			
			int token, Object obj, Uri uri, ContentValues cv,
			String selection, String[] selectionArgs);



}
