/*
 * Fetches contact details by key, either blocking and returning the parsed model, or
 * asynchronously, returning null and later calling the ContactCallback. In the asynchronous case
 * the service is its own response listener, so a null response reaches the callback as an error
 * with no NetworkError. The blocking path never calls the callback.
 */
package com.bellera.network;

import com.bellera.model.ContactModel;

public class ContactService extends BaseNetworkCallback {
	private final String path = "/contactdetails/";
	private ContactCallback callback;
	String tag = "ContactDetailService";

	public ContactService() {

	}

	public void setCallback(ContactCallback callback) {
		this.callback = callback;
	}

	public Object fetchContact(String key, boolean blocking) {
		ContactFetchStrategy chosenStrategy = null;
		if(blocking){
			chosenStrategy = new BlockingContactFetch(this);
		}else{
			chosenStrategy = new NetworkContactFetch(this);
		}
		return chosenStrategy.fetch(key);
	}



	@Override
	public void onError(NetworkError error) {
		if (this.callback != null) {
			this.callback.onError(error);
		}

	}

	@Override
	public void onSuccess(Object response) {
		ContactModel model = (ContactModel) response;
		if (this.callback != null) {
			if (model == null) {
				this.callback.onError(null);
			} else {
				this.callback.onContact(model);
			}
		}

	}

}
