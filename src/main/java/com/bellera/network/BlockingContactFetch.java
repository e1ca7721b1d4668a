/*
 * Fetches contact details for a key synchronously. It queues a GET for /contactdetails/<key> with
 * one RequestFuture as both listener and error listener, then blocks the calling thread on that
 * future. The result is the gson-parsed ContactModel, or null when offline, on timeout, on
 * interruption or on a Volley error.
 */
package com.bellera.network;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.RequestFuture;
import com.bellera.log.Logger;
import com.bellera.model.ContactModel;
import com.bellera.phonebook.request.RequestBuilder;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class BlockingContactFetch extends ContactFetchStrategy {
	final ContactService owner;

	BlockingContactFetch(ContactService owner) {
		super(owner);

		this.owner = owner;
	}

	@Override
	public Object fetch(String key) {
		final RequestFuture future = RequestFuture.newFuture();
		
		JsonRequest detailRequest = new RequestBuilder("/contactdetails/" + key)
				.setMethod(Request.Method.GET)
				.setListener(future).setErrorListener(future).setResponseClass(ContactModel.class).setResponseType("gson").build();
		
		
		Object response = null;
		
		// Offline, addRequest returns false without queuing anything, and null is returned at once.
		if (RequestQueueManager.getInstance().addRequest(detailRequest)) {
			try {
				// Waits at most 180000 ms; the default Volley queue delivers on the main thread,
				// so calling this from the main thread can only end by timeout.
				response = future.get(180000, TimeUnit.MILLISECONDS);
			} catch (TimeoutException | InterruptedException
					| ExecutionException e) {
				Logger.logDebugThread(owner.tag, "No Contact detail found for:"+key);
			}
		}

		return response;
	}
}
