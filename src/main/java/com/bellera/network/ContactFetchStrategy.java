/*
 * Base for the ways of fetching a contact by key for an owning ContactService.
 */
package com.bellera.network;

abstract class ContactFetchStrategy {
	final ContactService owner;

	ContactFetchStrategy(ContactService owner) {
		this.owner = owner;
	}

	public abstract Object fetch(String key);

}
