/*
 * Column constants for queries on the Android call log provider. ALL_COLUMNS is BASIC_COLUMNS plus
 * the cached photo id and the cached lookup URI.
 */
package com.bellera.contacts;

import android.net.Uri;
import android.provider.CallLog.Calls;

/**
 * @brief: This class contains all calllogs columns constants and calllogs
 */
public final class CallLogColumns {

	public static final Uri CALL_LOG_URI = Calls.CONTENT_URI;

	public static final String[] BASIC_COLUMNS = new String[] { Calls._ID,
			Calls.NUMBER, Calls.DATE, Calls.DURATION, Calls.TYPE, Calls.CACHED_NAME };

	public static final String[] ALL_COLUMNS = new String[] { Calls._ID, Calls.NUMBER,
			Calls.DATE, Calls.DURATION, Calls.TYPE, Calls.CACHED_NAME,
			Calls.CACHED_PHOTO_ID, Calls.CACHED_LOOKUP_URI };
}
