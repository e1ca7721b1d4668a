/*
 * Queues a GET for /contactdetails/<key> whose success and error go to the owning ContactService,
 * and returns null at once; the contact arrives only through that service's callback.
 */
package com.bellera.network;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonRequest;
import com.bellera.model.ContactModel;
import com.bellera.phonebook.request.RequestBuilder;

class NetworkContactFetch extends ContactFetchStrategy {
	final ContactService owner;

	NetworkContactFetch(ContactService owner) {
		super(owner);

		this.owner = owner;
	}

	@Override
	public Object fetch(String key) {
		// Makes the service its own ResponseCallback, so the inherited Volley handlers forward to
		// its onSuccess and onError.
		this.owner.setListener(this.owner);
		JsonRequest detailRequest = new RequestBuilder("/contactdetails/" + key)
				.setMethod(Request.Method.GET)
				.setListener(this.owner)
				.setErrorListener(this.owner).setResponseClass(ContactModel.class).setResponseType("gson").build();
		RequestQueueManager.getInstance().addRequest(detailRequest);
		return null;
	}
}
