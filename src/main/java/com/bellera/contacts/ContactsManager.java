/*
 * Reads and writes the device phone book through ContactsContract: lookups by phone number, text
 * search, photo retrieval, and inserting a new raw contact with its data rows. Most reads go
 * through queryExecutor, and several methods check isAsync() first, either throwing or skipping
 * cursor reading, because an async executor returns null and delivers results elsewhere.
 * getPhotoId and getContactPhoto query the ContentResolver directly instead. Many failures are
 * caught and printed, and they surface as null, 0, false or -1 results.
 */
package com.bellera.contacts;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;

import com.bellera.core.AppManager;
import com.bellera.log.Logger;
import com.bellera.model.ContactModel;
import com.bellera.util.DeviceInfo;
import com.bellera.util.NameParser;
import com.bellera.util.PhoneUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Wraps a ContentOperations executor. The constructor always installs the synchronous one, so
 * isAsync() is false here and the cursor-reading branches run.
 */
public class ContactsManager {

	/**
	 * Executor for queries; its isAsync() decides whether the methods below read the returned
	 * cursors themselves.
	 */
	private ContentOperations queryExecutor = null;

	private ContactsManager() {
		queryExecutor = new SyncContactsQuery();
	}

	/**
	 * Each call builds a new manager with its own executor; no instance is shared between callers.
	 */
	public static ContactsManager getInstance() {
		return new ContactsManager();
	}

	public Cursor searchContacts(String searchKey) {
		String selection = null;
		String[] selectionArgs = null;
		// A blank key leaves selection null, so every phone row is returned; otherwise a key such
		// as "ann" becomes "%ann%" and is matched against both data1 and display_name.
		if (!PhoneUtils.isBlank(searchKey)) {
			selection = "data1 LIKE ? OR display_name LIKE ?";
			String pattern = "%" + searchKey + "%";
			selectionArgs = new String[] { pattern, pattern };
		}
		// The caller receives the cursor as returned by the executor and is responsible for
		// closing it.
		return queryExecutor.query(55, ContactsColumns.PHONE_URI,
				ContactsColumns.LOOKUP_PROJECTION, selection, selectionArgs,
				ContactsColumns.defaultSortOrder);
	}

	public ContactModel getContactByPhone(String phoneNumber) {
		ContactModel contact = null;
		// The number is normalized before the lookup, and this normalized form is what gets stored
		// on the model.
		phoneNumber = PhoneUtils.formatPhoneNumber(phoneNumber);
		Uri uri = Uri.withAppendedPath(ContactsColumns.PHONE_LOOKUP_URI,
				Uri.encode(phoneNumber));
		String[] projection = ContactsColumns.PHONE_PROJECTION;
		Cursor cursor = null;
		try {
			// Rows are ordered by ContactsColumns.contactIdColumn, so moveToFirst picks a
			// predictable row when several contacts share the number.
			cursor = queryExecutor.query(55, uri, projection, null,
					null, ContactsColumns.contactIdColumn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With an async executor the cursor is null here, and the method returns null without
		// reading anything.
		if (!queryExecutor.isAsync()) {
			try {
				if (cursor != null && cursor.moveToFirst()) {

					Logger.logInfo("CURSOR NOT NULL FOR PHONE NUMBER : "
							+ phoneNumber);

					PhoneUtils.formatPhoneNumber(cursor.getString(cursor
							.getColumnIndex(PhoneLookup.NUMBER)));

					String name = cursor.getString(cursor
							.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));
					cursor.getString(cursor
							.getColumnIndex(CommonDataKinds.Phone.LAST_TIME_CONTACTED));

					// A model is created only when a row matched; with no match, contact stays
					// null.
					contact = new ContactModel();
					contact.setPhoneNumber(phoneNumber);

					// A blank display name leaves first and last name unset; otherwise NameParser
					// splits it into the two parts.
					if (!PhoneUtils.isBlank(name)) {
						// parse name
						NameParser nameParser = new NameParser();
						nameParser.parse(name);
						contact.setFirstName(nameParser.getFirstName());
						contact.setLastName(nameParser.getLastName());
					}
					contact.setPhoneBookContact(true);
				} else {
					Logger.logInfo("CURSOR NULL FOR PHONE NUMBER : "
							+ phoneNumber);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block closes the cursor whether reading succeeded or threw.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return contact;
	}

	@SuppressLint("NewApi")
	/**
	 * Returns the Contact Photo
	 * @param phoneNumber
	 * @return {@link Bitmap}
	 */
	public Bitmap getContactPhoto(String phoneNumber) {
		// Needs synchronous access because the lookup, stream opening and decoding all happen
		// inline on the calling thread.
		if (queryExecutor.isAsync()) {
			throw new UnsupportedOperationException(
					"Not supported with ASync instance");
		} else {
			Bitmap photo = null;
			Uri thumbUri = null;
			Uri uri = Uri.withAppendedPath(
					PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phoneNumber));
			ContentResolver cr = AppManager.getInstance().getConfig().getContext()
					.getContentResolver();
			// Maps the number to a contact _ID through PhoneLookup; only the first matching row is
			// used.
			Cursor cursor = cr.query(uri, new String[] { BaseColumns._ID },
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				long id = cursor.getLong(cursor
						.getColumnIndex(BaseColumns._ID));
				// thumbUri stays null when nothing matches, and the method then returns null
				// without opening a stream.
				thumbUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
			}
			if (cursor != null) {
				cursor.close();
			}
			if (thumbUri != null) {
				InputStream input;
				// The three-argument overload asks for the high-resolution photo where the device
				// supports it; otherwise the two-argument overload is used.
				if (DeviceInfo.isHighResPhotoSupported()) {
					input = Contacts.openContactPhotoInputStream(cr,
							thumbUri, true);
				} else {
					input = Contacts.openContactPhotoInputStream(cr,
							thumbUri);
				}
				// Returns null when the contact has no photo; the stream is closed once decoded.
				if (input != null) {
					photo = BitmapFactory.decodeStream(input);
					try {
						input.close();
					} catch (IOException e) {
						Logger.logError(e.getMessage());
					}
				}
			}
			return photo;
		}
	}

	/**
	 * Returns default contact Photo as {@link Bitmap}
	 * @param phoneNumber
	 * @param photoId
	 * @return {@link Bitmap}
	 */
	public Bitmap getPhoto(String phoneNumber, long photoId) {
		Bitmap bm = null;
		if (queryExecutor.isAsync()) {
			throw new UnsupportedOperationException(
					"Not supported with ASync instance");
		}
		// A photoId of 0 is treated as unknown and looked up by number; if that lookup also gives
		// 0, the method returns null.
		if (photoId == 0) {
			photoId = getPhotoId(phoneNumber);
		}
		if (photoId != 0) {
			StringBuilder selectionBuilder = new StringBuilder();
			selectionBuilder.setLength(0);
			// Builds the selection "_id IN(?)" with the photo row id as its only argument; e.g.
			// photoId 42 gives args {"42"}.
			selectionBuilder.append(BaseColumns._ID).append(" IN(")
					.append('?').append(')');
			String[] args = { String.valueOf(photoId) };
			String selection = selectionBuilder.toString();
			Cursor cursor = queryExecutor.query(55, Data.CONTENT_URI,
					ContactsColumns.DATA_PROJECTION, selection, args, null);

			try {
				if (cursor != null && cursor.moveToFirst()) {
					// Column 1 of DATA_PROJECTION is read as the image blob; decodeBitmap returns
					// null for a null blob.
					byte[] data = cursor.getBlob(1);
					bm = decodeBitmap(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return bm;
	}

	/**
	 * Returns Photo id for a phone number
	 * @param phoneNumber
	 * @return long
	 */
	public long getPhotoId(String phoneNumber) {
		Uri uri = Uri.withAppendedPath(
				PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		ContentResolver cr = AppManager.getInstance().getConfig().getContext()
				.getContentResolver();
		// Queries the ContentResolver directly rather than through queryExecutor, so this works
		// whatever executor is installed.
		Cursor cursor = cr.query(uri, new String[] { PhoneLookup.PHOTO_ID },
				null, null, null);
		// Stays 0 when the cursor is null or has no row.
		long photoId = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				photoId = cursor.getLong(cursor
						.getColumnIndex(PhoneLookup.PHOTO_ID));
			}
			cursor.close();
		}
		return photoId;
	}

	/**
	 * Inserts a new contact to default phone book
	 * @param contact
	 * @param photo
	 * @return int
	 */
	public int insertContact(ContactModel contact, Bitmap photo) {
		if (queryExecutor.isAsync()) {
			throw new UnsupportedOperationException(
					"Not supported with ASync instance");
		}
		String displayName = contact.getDisplayName();
		String phonenumber = contact.getPhoneNumber();
		String[] emails = contact.getEmailId();

		ArrayList<ContentProviderOperation> op_list = new ArrayList<ContentProviderOperation>();

		// Operation 0 inserts the raw contact with a null account type and name. Every later data
		// row takes its RAW_CONTACT_ID from this result via withValueBackReference(..., 0), so
		// this operation must stay first in op_list.
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newInsert(ContactsContract.RawContacts.CONTENT_URI);
		builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null);
		builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null);
		op_list.add(builder.build());

		ContentProviderOperation.Builder namebuilder = ContentProviderOperation
				.newInsert(Data.CONTENT_URI);
		namebuilder.withValueBackReference(Data.RAW_CONTACT_ID, 0);
		namebuilder.withValue(ContactsContract.Data.MIMETYPE,
				CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		namebuilder.withValue(CommonDataKinds.StructuredName.DISPLAY_NAME,
				displayName);
		op_list.add(namebuilder.build());

		if (emails != null) {
			int offset = 1;
			for (String email : emails) {
				// Email types follow position and cap at 3: the first email gets 1, the second 2,
				// and the third and any later ones 3.
				int emailType = offset > 3 ? 3 : offset;
				op_list.add(ContentProviderOperation
						.newInsert(Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID, 0)
						.withValue(Data.MIMETYPE,
								CommonDataKinds.Email.CONTENT_ITEM_TYPE)
						.withValue(CommonDataKinds.Email.DATA, email)
						.withValue(CommonDataKinds.Email.TYPE, emailType).build());
				offset++;
			}
		}

		ContentProviderOperation.Builder phonebuilder = ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI);
		phonebuilder.withValueBackReference(Data.RAW_CONTACT_ID, 0);
		phonebuilder.withValue(Data.MIMETYPE,
				CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		phonebuilder.withValue(CommonDataKinds.Phone.NUMBER, phonenumber);
		phonebuilder.withValue(CommonDataKinds.Phone.TYPE,
				CommonDataKinds.Phone.TYPE_HOME);
		op_list.add(phonebuilder.build());

		// The photo is stored as a full-quality JPEG; a failure here skips only the photo row, and
		// the contact is still inserted.
		if (photo != null) {
			try {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(CompressFormat.JPEG, 100, stream);
				ContentProviderOperation.Builder contactPhotoOp = ContentProviderOperation
						.newInsert(Data.CONTENT_URI);
				contactPhotoOp
						.withValueBackReference(Data.RAW_CONTACT_ID, 0);
				contactPhotoOp.withValue(Data.MIMETYPE,
						Photo.CONTENT_ITEM_TYPE);
				contactPhotoOp.withValue(Photo.PHOTO,
						stream.toByteArray());
				op_list.add(contactPhotoOp.build());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			ContentResolver cr = AppManager.getInstance().getConfig().getContext()
					.getContentResolver();
			// All queued operations go to the contacts provider in one batch, and result[0]
			// corresponds to the raw contact insert.
			ContentProviderResult[] result = cr.applyBatch(
					ContactsContract.AUTHORITY, op_list);
			if (result != null && result[0] != null) {
				Uri newContactUri = result[0].uri;
				// For a path such as /raw_contacts/123, dropping the 14-character prefix leaves
				// "123", which is returned as the new raw contact id.
				String id = newContactUri.getPath().substring(14);
				return new Integer(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// -1 means the batch threw or gave no usable first result.
		return -1;
	}

	/**
	 * Returns true if contact already exists, false otherwise
	 * @param phoneNumber
	 * @return
	 */
	public boolean contactExists(String phoneNumber) {
		boolean isExists = false;
		Uri uri = Uri.withAppendedPath(ContactsColumns.PHONE_LOOKUP_URI,
				Uri.encode(phoneNumber));
		String[] projection = ContactsColumns.PHONE_PROJECTION;
		// The number is used as given, without formatPhoneNumber, unlike in getContactByPhone.
		Cursor cursor = queryExecutor.query(55, uri, projection, null,
				null, ContactsColumns.contactIdColumn);
		if (cursor != null) {
			// On a fresh cursor, moveToNext is true when at least one row matched; a null cursor,
			// from an async executor or a failed query, yields false.
			isExists = cursor.moveToNext();
			cursor.close();
		}
		return isExists;
	}

	private Bitmap decodeBitmap(byte[] picture) {
		return picture != null ? BitmapFactory
				.decodeStream(new ByteArrayInputStream(picture)) : null;
	}
}
