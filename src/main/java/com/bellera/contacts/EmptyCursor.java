/*
 * Provides a cursor with no rows that still reports a fixed set of column names, so callers can
 * read the columns without handling null. Because getCount is 0, AbstractCursor's move methods
 * never reach a row, and every value getter throws.
 */
package com.bellera.contacts;

import android.database.AbstractCursor;
import android.database.CursorIndexOutOfBoundsException;

public final class EmptyCursor extends AbstractCursor {

	/** An empty cursor that returns 0 for {@link #getCount()}. */
	public EmptyCursor(String[] columnNames) {
		// A null array gives no columns; otherwise the names are copied, so later changes to the
		// caller's array do not show here.
		if (columnNames == null) {
			this.columnNames = new String[0];
		} else {
			this.columnNames = new String[columnNames.length];
			System.arraycopy(columnNames, 0, this.columnNames, 0,
					columnNames.length);
		}
	}

	@Override
	public int getCount() {
		return 0;
	}

	private String[] columnNames;

	@Override
	public String[] getColumnNames() {
		return columnNames;
	}

	@Override
	public String getString(int column) {
		throw emptyCursorException();
	}

	@Override
	public short getShort(int column) {
		throw emptyCursorException();
	}

	@Override
	public int getInt(int column) {
		throw emptyCursorException();
	}

	@Override
	public long getLong(int column) {
		throw emptyCursorException();
	}

	@Override
	public float getFloat(int column) {
		throw emptyCursorException();
	}

	@Override
	public double getDouble(int column) {
		throw emptyCursorException();
	}

	@Override
	public boolean isNull(int column) {
		throw emptyCursorException();
	}

	private CursorIndexOutOfBoundsException emptyCursorException() {
		return new CursorIndexOutOfBoundsException(
				"Operation not permitted on an empty cursor.");
	}
}
