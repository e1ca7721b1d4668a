/*
 * Keeps a local phonebook table in which each row holds a luid, guid, hash and look_up_key
 * alongside its own _id. Each write runs in its own transaction on the app's SQLiteDatabase. When
 * an SQLException is thrown, it is logged and the transaction ends without being marked
 * successful, so the change rolls back. update and delete match rows by look_up_key, so they
 * affect every row that shares that key.
 */
package com.bellera.contacts;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.bellera.log.Logger;
import com.bellera.core.AppManager;
import com.bellera.model.UploadContactModel;

import java.util.ArrayList;
import java.util.List;

public class PhonebookDao implements
		Repository<UploadContactModel, Integer> {

	/**
	 * _id is an INTEGER PRIMARY KEY, so SQLite assigns it whenever the inserted values do not
	 * supply one.
	 */
	public String createTableSql() {

		Logger.logInfo("create phonebook contacts table SQL ");
		return new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(
				"phonebook").append(" (").append(
				"_id").append(" INTEGER").append(
				" PRIMARY KEY").append(",").append("luid")
				.append(" INTEGER").append(",").append("guid")
				.append(" INTEGER").append(",").append(
						"hash").append(" INTEGER").append(",")
				.append("look_up_key").append(" TEXT").append(")")
				.toString();
	}

	@Override
	public void update(UploadContactModel model) {
		SQLiteDatabase database = AppManager.getInstance().getConfig().getDatabase();
		try {
			database.beginTransaction();
			database.update("phonebook", model.getContentvalues(), 
					"look_up_key" + "=?",
					new String[] { String.valueOf(model.getLookUpKey()) });
			
			// Success is marked only after the update returns, so a thrown SQLException skips this
			// line and endTransaction discards the change.
			database.setTransactionSuccessful();
		} catch (SQLException ex) {
			Logger.logException(ex.getMessage(), ex);
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public void insert(UploadContactModel model) {
		SQLiteDatabase database = AppManager.getInstance().getConfig().getDatabase();
		try {
			database.beginTransaction();
			database.insert("phonebook", null, model.getContentvalues());
			database.setTransactionSuccessful();
		} catch (SQLException ex) {
			Logger.logException(ex.getMessage(), ex);
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public void delete(UploadContactModel model) {
		SQLiteDatabase database = AppManager.getInstance().getConfig().getDatabase();
		try {
			database.beginTransaction();
			database.delete("phonebook", "look_up_key" + "=?",
					new String[] {String.valueOf(model.getLookUpKey()) });
			database.setTransactionSuccessful();
		} catch (SQLException ex) {
			Logger.logException(ex.getMessage(), ex);
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Reads every row into a new model and leaves _id unread. An empty table gives an empty list,
	 * and a failure partway through returns the rows read so far; the result is never null.
	 */
	@Override
	public List<UploadContactModel> findAll() {
		Cursor c = null;
		List<UploadContactModel> contacts = new ArrayList<UploadContactModel>();
		try {
			String QUERY = "SELECT * FROM phonebook";
			SQLiteDatabase database = AppManager.getInstance().getConfig().getDatabase();
			c = database.rawQuery(QUERY, null);

			if (c != null) {
				boolean more = c.moveToFirst();
				while (more) {
					int luid = c.getInt(c.getColumnIndexOrThrow("luid"));
					long guid = c.getLong(c.getColumnIndexOrThrow("guid"));
					long hash = c.getLong(c.getColumnIndexOrThrow("hash"));
					String lookupKey = c.getString(c.getColumnIndex("look_up_key"));
					
					UploadContactModel model = new UploadContactModel();
					model.setLuid(luid);
					model.setGuid(guid);
					model.setHash(hash);
					model.setLookUpKey(lookupKey);
					
					contacts.add(model);
					more = c.moveToNext();
				}
			}
		} catch (Exception ex) {
			Logger.logException(ex.getMessage(), ex);
		} finally {
			if (c != null)
				c.close();
		}
		return contacts;
	}

}
