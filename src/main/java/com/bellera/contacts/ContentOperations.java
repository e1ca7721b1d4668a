package com.bellera.contacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Token-based query and modify calls on a content URI, with isReady reporting whether calls can be
 * made.
 */
public interface ContentOperations {

	Cursor query2(
	
			int token, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String orderBy);

	boolean isReady();

	void modify(
			
			int token, Object obj, Uri uri, ContentValues cv,
			String selection, String[] selectionArgs);



}
