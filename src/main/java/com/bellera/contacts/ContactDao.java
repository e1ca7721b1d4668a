/*
 * Stores and reads details for phone numbers in the saved_contacts table, keyed by phone number.
 * Writes and the single-row read go through the content resolver at
 * SavedContactsContract.CONTENT_URI. Existence checks, counting and schema changes use the app's
 * SQLiteDatabase directly, so both paths must reach the same table. createTableSql builds the full
 * schema, and addLastUsedColumns brings a table that lacks the last-used columns up to it. Emails
 * are kept as one string joined with ", " and split on the same separator when read.
 */
package com.bellera.contacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bellera.core.AppManager;
import com.bellera.log.Logger;
import com.bellera.model.ContactModel;
import com.bellera.util.PhoneUtils;
import com.bellera.util.SavedContactsContract;

import java.util.List;

public class ContactDao implements
		Repository<ContactModel, String> {

	@Override
	public void update(ContactModel model) {
	}

	/**
	 * Works as an upsert: it counts the rows with this phone number, updates them when there are
	 * any, and inserts otherwise. Nothing is written when the database handle or the count cursor
	 * is null.
	 */
	@Override
	public void insert(ContactModel model) {
		Logger.logInfo("ContactDaoImpl:: insert " + model.getPhoneNumber());
		ContentValues values = new ContentValues();
		values.put("phone_number",
				model.getPhoneNumber());

		// Blank or null first name, last name, provider, city and circle are left out of the
		// values. An update then keeps whatever those columns held, and an insert leaves them
		// null.
		if (model.getFirstName() != null && !model.getFirstName().equals("")) {
			values.put("first_name",
					model.getFirstName());
		}
		if (model.getLastName() != null && !model.getLastName().equals("")) {
			values.put("last_name",
					model.getLastName());
		}
		// PhoneUtils.join uses the same ", " separator that getContact passes to PhoneUtils.split,
		// so the list survives a round trip.
		if (model.getEmailId() != null && model.getEmailId().length > 0) {
			values.put("emails",
					PhoneUtils.join(model.getEmailId(), ", "));
		}
		values.put("spammer",
				model.getSpamScore());
		if (model.getProvider() != null && !model.getProvider().equals("")) {
			values.put("provider",
					model.getProvider());
		}
		if (model.getCity() != null && !model.getCity().equals("")) {
			values.put("city", model.getCity());
		}
		if (model.getCircle() != null && !model.getCircle().equals("")) {
			values.put("circle", model.getCircle());
		}
		// timestamp records the time of this write rather than a value from the model, and
		// getContact returns it as the last-updated time.
		values.put("timestamp",
				System.currentTimeMillis());
        values.put("last_used_timestamp",model.getLastUsedTimeStamp());
        values.put("last_used_type",model.getLastUsedType());

		values.put("brand_name",
				model.getBrandName());
		values.put("block_count",
				model.getBlockCount());

		SQLiteDatabase database = AppManager.getInstance().getConfig().getDatabase();
		if (database != null) {
			StringBuilder str = new StringBuilder("select count(*) from ")
					.append("saved_contacts").append(" where ")
					.append("phone_number")
					.append("=?");
			// The count comes from the database directly, but the write below goes through the
			// content resolver.
			Cursor cur = database.rawQuery(str.toString(),
					new String[]{model.getPhoneNumber()});
			if (cur != null) {
				int count = 0;
				if (cur.moveToFirst()) {
					count = cur.getInt(0);
				}
				cur.close();
				// Update the existing row, otherwise insert a new one
				if (count > 0) {
					str = new StringBuilder();
					str.append("phone_number").append(
							"=?");
					AppManager
							.getInstance()
							.getConfig()
							.getContext()
							.getContentResolver()
							.update(SavedContactsContract.CONTENT_URI, values,
									str.toString(),
									new String[]{model.getPhoneNumber()});
				} else {
					AppManager
							.getInstance()
							.getConfig()
							.getContext()
							.getContentResolver()
							.insert(SavedContactsContract.CONTENT_URI, values);
				}
			}
		}
	}

    /**
     * Returns a model built from the first row matching phoneNumber, with null text columns turned
     * into empty strings. It returns null when the database is null or closed, no row matches, or
     * any exception is thrown. The cursor is closed on every path.
     */
    @SuppressWarnings("deprecation")
    public ContactModel getContact(String phoneNumber) {
		Logger.logInfo("ContactDaoImpl:: fetch " + phoneNumber);
		Cursor c = null;
		String[] columns = {"phone_number",
				"first_name",
				"last_name",
				"city",
				"circle",
				"provider",
				"emails",
				"spammer",
				"timestamp",
				"brand_name",
				"block_count",
                "last_used_timestamp",
                "last_used_type"
		};
		String selection = "phone_number=? ";
		String[] selectionArgs = {phoneNumber};
		SQLiteDatabase database = AppManager.getInstance().getConfig().getDatabase();
		try {
			if (database != null) {
				if (database.isOpen()) {
					c = AppManager
							.getInstance()
							.getConfig()
							.getContext()
							.getContentResolver()
							.query(SavedContactsContract.CONTENT_URI, columns,
									selection, selectionArgs, null);
				}
			}
			if (c != null && c.moveToFirst()) {
				int firstNameIdx = c
						.getColumnIndex("first_name");
				int lastNameIdx = c
						.getColumnIndex("last_name");

				int cityIdx = c
						.getColumnIndex("city");
				int circleIdx = c
						.getColumnIndex("circle");
				int providerIdx = c
						.getColumnIndex("provider");

				int emailIdx = c
						.getColumnIndex("emails");

				int spammerIdx = c
						.getColumnIndex("spammer");
				int timestampIdx = c
						.getColumnIndex("timestamp");
				int blockCountIdx = c
						.getColumnIndex("block_count");

				int brandNameIdx = c
						.getColumnIndex("brand_name");

                int lastUsedTimestampIdx = c
                        .getColumnIndex("last_used_timestamp");

                int lastUsedTypeIdx = c
                        .getColumnIndex("last_used_type");


				String firstName = c.getString(firstNameIdx);
				String lastName = c.getString(lastNameIdx);
				String city = c.getString(cityIdx);
				String circle = c.getString(circleIdx);
				String provider = c.getString(providerIdx);
				String email = c.getString(emailIdx);

				float spammer = c.getFloat(spammerIdx);
				long lastUpdated = c.getLong(timestampIdx);
				long blockCount = c.getLong(blockCountIdx);

				String brand = c.getString(brandNameIdx);

                long lastUsedTimestamp = c.getLong(lastUsedTimestampIdx);
                // last_used_type is read as a short and narrowed to a byte: a stored 4 reads back
                // as 4, while a stored 300 would read back as 44.
                byte lastUsedType = (byte) c.getShort(lastUsedTypeIdx);


				ContactModel contact = new ContactModel();
				contact.setPhoneNumber(phoneNumber);
				contact.setFirstName(firstName == null ? "" : firstName);
				contact.setLastName(lastName == null ? "" : lastName);
				contact.setCity(city == null ? "" : city);
				contact.setCircle(circle == null ? "" : circle);
				contact.setProvider(provider == null ? "" : provider);
				contact.setBlockCount(blockCount);
				contact.setBrandName(brand == null ? "" : brand);
				// The model's email list stays unset when the stored string is blank.
				if (!PhoneUtils.isBlank(email)) {
					contact.setEmailId(PhoneUtils.split(email, ", "));
				}

				contact.setSpamScore(spammer);
				contact.setLastUpdatedTimeStamp(lastUpdated);
                contact.setLastUsedTimeStamp(lastUsedTimestamp);
                contact.setLastUsedType(lastUsedType);
				Logger.logInfo("ContactDaoImpl:: fetch  sucess"
						+ phoneNumber + ":firstName:" + firstName);

				return contact;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logError(e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return null;
	}

	@Override
	public void delete(ContactModel model) {

	}

	@Override
	public List<ContactModel> findAll() {
		return null;
	}

    /**
     * Overwrites only the two last-used columns of the row with the model's phone number. A number
     * with no row matches nothing and changes nothing.
     */
    public void updateLastUsed(ContactModel model, int lastUsedType,
                               long lastUsedTimestamp) {
        ContentValues values = new ContentValues();
        values.put("last_used_timestamp",
                lastUsedTimestamp);
        values.put("last_used_type", lastUsedType);
        String selection = "phone_number=? ";
        String[] selectionArgs = {model.getPhoneNumber()};
        AppManager
                .getInstance()
                .getConfig()
                .getContext()
                .getContentResolver()
                .update(SavedContactsContract.CONTENT_URI, values, selection,
                        selectionArgs);
    }

    /**
     * Counts rows by selecting every phone_number and taking the cursor's row count. It returns 0
     * when the database handle or the cursor is null.
     */
    public int countSavedContacts() {
        int count = 0;
        SQLiteDatabase database = AppManager.getInstance().getConfig().getDatabase();
        if (database != null) {
            StringBuilder str = new StringBuilder("select phone_number from ")
                    .append("saved_contacts");
            Cursor cur = database.rawQuery(str.toString(), null);
            if (cur != null) {
                count = cur.getCount();
                cur.close();
            }
        }

        return count;
    }

    /**
     * Builds the full saved_contacts schema. IF NOT EXISTS makes this a no-op on an existing
     * table, so a table without the last-used columns still needs addLastUsedColumns.
     */
    public String createTableSql() {
        Logger.logInfo("create Contact- Detail table SQL ");
        return new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(
                "saved_contacts").append(" (").append(
                "phone_number").append(" TEXT").append(
                " PRIMARY KEY NOT NULL").append(",").append(
                "first_name").append(" TEXT").append(
                ",").append("last_name").append(
                " TEXT").append(",").append("emails")
                .append(" TEXT").append(",").append(
                        "spammer").append(" INTEGER")
                .append(" DEFAULT 0").append(",").append(
                        "provider").append(" TEXT")
                .append(",").append("city")
                .append(" TEXT").append(",").append("circle").append(" TEXT")
                .append(",").append("brand_name")
                .append(" TEXT").append(",").append("timestamp").
                append(" INTEGER")
                .append(" DEFAULT 0").append(",").append("block_count").
                append(" INTEGER")
                .append(" DEFAULT 0").append(",").append("last_used_timestamp").
                append(" INTEGER")
                .append(" DEFAULT 0").append(",").append("last_used_type").
                append(" INTEGER")
                .append(" DEFAULT 4")
                .append(")").toString();
    }

    /**
     * Adds the two last-used columns with the same defaults createTableSql gives them. SQLite
     * rejects ADD COLUMN for a column that already exists, so this must run once, against a table
     * that lacks both. The UPDATE must come after the ALTERs because it writes into the new
     * column.
     */
    public void addLastUsedColumns(SQLiteDatabase database) {
        database.execSQL(new StringBuilder("ALTER TABLE ").append("saved_contacts").append(" ADD COLUMN ").append
                ("last_used_timestamp").append(" INTEGER ")
                .append(" DEFAULT 0").toString());
        database.execSQL(new StringBuilder("ALTER TABLE ").append("saved_contacts").append(" ADD COLUMN ").append("last_used_type").append(" INTEGER ")
                .append(" DEFAULT 4").toString());
        // Existing rows start with their last-used time equal to their timestamp
        database.execSQL(new StringBuilder("UPDATE ").append("saved_contacts").append(" SET ").append("last_used_timestamp").append("=").append("timestamp").toString());
    }

}
