package com.bellera.network;

import com.bellera.model.ContactModel;

/**
 * Fetches contact details either by blocking on a future or asynchronously through the callback.
 */
public class ContactService extends BaseNetworkCallback {
	private final String path = "/contactdetails/";
	private ContactCallback callback;
	String tag = "ContactDetailService";

	public ContactService() {

	}

	public void setCallback(ContactCallback callback) {
		this.callback = callback;
	}

	/**
	 * The asynchronous path always returns null; its result arrives through the callback.
	 */
	public Object fetchContact(String key, boolean blocking) {
		ContactFetchStrategy choosenStrategy = null;
		if(blocking){
			choosenStrategy = new BlockingContactFetch(this);
		}else{
			choosenStrategy = new NetworkContactFetch(this);
		}
		return choosenStrategy.fetch(key);
	}



	@Override
	public void onError(NetworkError aError) {
		if (this.callback != null) {
			this.callback.onError(aError);
		}

	}

	@Override
	public void onSuccess(Object bitmap) {
		// Volley delivers the parsed ContactModel here despite the parameter name.
		ContactModel model = (ContactModel) bitmap;
		if (this.callback != null) {
			if (model == null) {
				this.callback.onError(null);
			} else {
				this.callback.onContact(model);
			}
		}

	}

}
