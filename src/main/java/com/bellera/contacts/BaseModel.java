package com.bellera.contacts;

import android.content.ContentValues;

/**
 * A model a DAO writes as one table row.
 */
public abstract class BaseModel {

	public abstract ContentValues getContentvalues();
}
