/*
 * Receives either a fetched ContactModel or a NetworkError, which may be null.
 */
package com.bellera.network;

import com.bellera.model.ContactModel;

public abstract interface ContactCallback {
	public abstract void onContact(ContactModel model);
	public abstract void onError(NetworkError error);

}
