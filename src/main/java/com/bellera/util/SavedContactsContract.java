/*
 * Holds the content URI for the saved contacts content provider.
 */
package com.bellera.util;

import android.net.Uri;

public interface SavedContactsContract
{
    final static Uri CONTENT_URI = Uri.parse("content://com.seltavel.savedcontacts.contentprovider/savedcontacts");

}
