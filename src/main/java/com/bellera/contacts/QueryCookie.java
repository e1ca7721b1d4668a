package com.bellera.contacts;

/**
 * Pairs the caller's cookie with a copy of the projection, or an empty array when it is null.
 */
class QueryCookie {
	public final Object cookie;

	public final String[] columns;

	public QueryCookie(Object cookie, String[] columns) {
		this.cookie = cookie;

		if (columns == null) {
			this.columns = new String[0];
		} else {
			this.columns = new String[columns.length];
			System.arraycopy(columns, 0, this.columns,
					0, columns.length);
		}
	}
}
