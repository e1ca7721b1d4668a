/*
 * Merges the locally stored contact for a phone number into the ContactModel an earlier step left
 * in the result, or stores the local contact itself when no such model is there, then delivers
 * onward.
 */
package com.bellera.loader;

import com.bellera.contacts.ContactDao;
import com.bellera.model.ContactModel;
import com.bellera.queue.LoadListener;
import com.bellera.queue.ResultHolder;

public class ContactLoader extends ModelLoader {

	@Override
	public void load(String phone, LoadListener nextListener,
			ResultHolder<?> result) {
		ContactDao contactDao = new ContactDao();
		Object cachedObject = result.getValue();
		ContactModel cachedModel = contactDao.getContact(phone);
		// The earlier model is the merge target and goes back into the holder; a value of any
		// other type is replaced.
		if(cachedObject!=null && cachedObject instanceof ContactModel) {
			ContactModel model = (ContactModel) cachedObject;
			model.mergeContact(cachedModel);
			result.setValue(model);
		} else {
			result.setValue(cachedModel);
		}
		deliver(result,nextListener);
	}
	
}
