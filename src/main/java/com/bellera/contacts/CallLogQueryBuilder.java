package com.bellera.contacts;

import static com.bellera.log.Logger.logError;
import static com.bellera.log.Logger.logInfo;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Build;
import android.provider.CallLog.Calls;

import com.bellera.core.AppManager;
import com.bellera.util.DeviceInfo;
import com.bellera.util.PhoneUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class builds the query for call log data on the respective call log type
 *,number and returns the respective call log values
 *
 */
class CallLogQueryBuilder {

	/**
	 * selection is the query to get the list of all call log values based on
	 * the respective call log type,number
	 */
	private String selection = null;

	/**
	 * selectionArgs stores all the call log data based on the respective call
	 * log type,number
	 */
	private List<String> selectionArgs = null;

	/**
	 * Call log column checked for on Samsung devices
	 */
	private final String LOG_TYPE_COLUMN = "logtype";

	/**
	 * Gets the list of all call log values based on the respective call log
	 * type,number
	 *
	 * @return Returns the all values of call log based on call log type and
	 *         number
	 */
	public String[] getProjection() {
		return DeviceInfo.hasExtendedCallLogColumns() ? CallLogColumns.ALL_COLUMNS : CallLogColumns.BASIC_COLUMNS;
	}

	private boolean hasLogTypeColumn() {

		Cursor cursor = null;

		boolean hasColumn = false;
		try {
			// A one-row probe query. Providers without the column may throw, which is caught and
			// treated as absent.
			cursor = AppManager
				.getInstance().getConfig()
				.getContext()
				.getContentResolver()
				.query(Calls.CONTENT_URI, new String[] { LOG_TYPE_COLUMN }, null, null, Calls.DEFAULT_SORT_ORDER + " LIMIT 1");

			if (cursor != null) {
				hasColumn = cursor.getColumnIndex(LOG_TYPE_COLUMN) != -1;
			}
		}
		catch (Exception e) {
			logError(e.getMessage());
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return hasColumn;
	}

	/**
	 * This method is to build a query based on whether the call type should be selected
	 * and the number should be handled
	 *
	 * @param type
	 *            Get call log values for a particular call log type
	 * @param number
	 *            Get call log values for a particular phone number
	 *
	 *            selection is the query to get the list of all call log values
	 *            based on the respective call log type,number selectionArgs
	 *            stores all the call log data based on the respective call log
	 *            type,number
	 */
	@SuppressLint("InlinedApi")
	public void build(int type, String number) {
		// State is reset so the builder can be reused for another build.
		selection = null;
		selectionArgs = new ArrayList<String>();

		// A later isSamsung call repeats the probe query; each call does its own provider round
		// trip.
		if (isSamsung()) {
			selection = "(" + LOG_TYPE_COLUMN + " = ? OR " + LOG_TYPE_COLUMN + " = ?)";
			selectionArgs.add(String.valueOf(100));
			selectionArgs.add(String.valueOf(500));
		}

		// When a type is given, the number is ignored.
		if (type > -1) {
			// The log-type filter, if any, with its AND, so OR'd types can be grouped after it.
			String logTypeSelection = selection == null ? "" : selection + " AND ";

			if (selection == null) {
				selection = Calls.TYPE + " = ?";
			} else {
				selection = selection + " AND " + Calls.TYPE + " = ?";
			}

			if (type == 6) {
				selectionArgs.add(String.valueOf(Calls.MISSED_TYPE));
				selection = selection + " AND " + Calls.NEW + " = ?";
				selectionArgs.add("1");
			}
			else if (type == 7) {
				// This replaces the selection and drops all arguments, so the log-type values are
				// written inline instead, ANDed with the grouped name terms.
				selection = Calls.CACHED_NAME + " IS NULL OR " + Calls.CACHED_NAME + " LIKE ''";

				if (isSamsung()) {
					selection = "(" + LOG_TYPE_COLUMN + " = " + String.valueOf(100) + " OR "
								+ LOG_TYPE_COLUMN + " = " + String.valueOf(500) + ") AND (" + selection + ")";
				}

				selectionArgs = null;
			}
			else if (type == 5) {
				selectionArgs.add(String.valueOf(type));
				// The OR'd types are grouped, so the log-type filter applies to each of them.
				selection = logTypeSelection + "(" + Calls.TYPE + " = ? OR " + Calls.TYPE + " = ?";

				selectionArgs.add(String.valueOf(Calls.INCOMING_TYPE));

				// Without extended columns, missed calls are also included.
				if (!DeviceInfo.hasExtendedCallLogColumns()) {
					selection = selection + " OR " + Calls.TYPE + " = ?";
					selectionArgs.add(String.valueOf(Calls.MISSED_TYPE));
				}
				selection = selection + ")";
			}
			else {
				selectionArgs.add(String.valueOf(type));
				// Incoming also matches type 5, mirroring the case above.
				if (type == Calls.INCOMING_TYPE) {
					selection = logTypeSelection + "(" + Calls.TYPE + " = ? OR " + Calls.TYPE + " = ?)";
					selectionArgs.add(String.valueOf(5));
				}
			}

		}
		else if (number != null) {

			if (selection == null) {
				selection = buildNumberClause(number);
				// Numbers of three characters or fewer use exact equality instead of LIKE.
				if (PhoneUtils.isBlank(selection)) {
					selection = Calls.NUMBER + " = ?";
					selectionArgs.add(number);
				}
				else {
					selectionArgs.add(buildNumberPattern(number));
				}
			}
			else {
				String numberClause = buildNumberClause(number);
				if (PhoneUtils.isBlank(numberClause)) {
					selection = selection + " AND " + Calls.NUMBER + " = ?";
					selectionArgs.add(number);
				}
				else {
					// The log-type filter and its arguments are kept, so log types 100 and 500 match.
					selection = selection + " AND " + numberClause;
					selectionArgs.add(buildNumberPattern(number));
				}
			}

		}

	}

	/**
	 * Gets the query to get the list of all call log values based on the
	 * respective call type and number
	 *
	 * @return Returns the list of all call log values based on the respective
	 *         call type and number
	 */
	public String getSelection() {
		logInfo("CallLog query selection : " + selection);
		return selection;
	}

	/**
	 * Gets all the call log data based on the respective call log type,number
	 *
	 * @return Returns the call log values based on the respective call log type
	 *         and number
	 */
	public String[] getSelectionArgs() {
		logInfo("CallLog query mSelectionArgs : " + selectionArgs);
		// A null argument list returns null, as needed for the inline-valued selection of type 7.
		return selectionArgs == null ? null : selectionArgs.toArray(AsyncCursorQuery.EMPTY_ARGS);
	}

	/**
	 * Builds a LIKE clause on the number column for numbers longer than three characters.
	 *
	 * @param number
	 * @return the clause, or null for short numbers
	 */
	private String buildNumberClause(String number) {
		String query = null;
		if (number.length() > 3) {
			query = Calls.NUMBER + " LIKE ?";
		}
		return query;
	}

	/**
	 * @param number
	 * @return the LIKE pattern matching the number anywhere in the column
	 */
	private String buildNumberPattern(String number) {
		return "%" + PhoneUtils.unchanged(number) + "%";
	}

	/**
	 * @return true on Samsung devices whose call log has the log type column
	 */
	private boolean isSamsung() {
		// The lowercase check uses a fixed locale so case mapping does not depend on the device
		// language.
		return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("samsung") ? hasLogTypeColumn() : false;
	}

}
