/*
 * Collects the projections, sort orders and URIs used to query the platform contacts provider for
 * phone rows, data rows and phone-number lookups. Each array fixes which columns a query returns
 * and in what order.
 */
package com.bellera.contacts;

import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsColumns {

	
	public static final String[] CONTACT_PROJECTION = new String[] {
		ContactsContract.CommonDataKinds.Phone._ID,
		ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
		ContactsContract.CommonDataKinds.Phone.NUMBER };
	
	public static final String[] PHONE_PROJECTION = new String[] {
			ContactsContract.CommonDataKinds.Phone._ID,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			"type",
			"number",
			ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
			ContactsContract.CommonDataKinds.Phone.LAST_TIME_CONTACTED};

	public static final String[] DATA_PROJECTION = new String[] {
			ContactsContract.Data._ID, ContactsContract.Data.DATA15, };
	
	public static String contactIdColumn = ContactsContract.Data.CONTACT_ID;

	/**
	 * Sort order by display name.
	 */
	public static String defaultSortOrder =  ContactsContract.Data.DISPLAY_NAME
			+ " COLLATE LOCALIZED ASC";
	
	/**
	 * Rows with equal display names are then ordered by contact ID, which gives them a fixed order
	 * across queries.
	 */
	public static String sortOrderWithId =  ContactsContract.Data.DISPLAY_NAME
	+ " COLLATE LOCALIZED ASC, " + ContactsContract.Data.CONTACT_ID;
	
	public static final Uri PHONE_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
	public static final Uri EMAIL_URI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;

	public static final Uri PHONE_LOOKUP_URI = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
	
	/**
	 * This column set is for a PhoneLookup filter query and includes the lookup key of the matched
	 * contact.
	 */
	public static final String[] LOOKUP_PROJECTION = new String[] {
		ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
		ContactsContract.PhoneLookup.DISPLAY_NAME,
		ContactsContract.CommonDataKinds.Phone.NUMBER,
		ContactsContract.PhoneLookup.PHOTO_ID,
		ContactsContract.PhoneLookup.LOOKUP_KEY };

}
