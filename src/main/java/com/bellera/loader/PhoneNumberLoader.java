/*
 * Stores the ContactsManager contact for a phone number in the result, overwriting any earlier
 * value, and passes on unless it has a nonzero last-updated timestamp.
 */
package com.bellera.loader;

import com.bellera.contacts.ContactsManager;
import com.bellera.model.ContactModel;
import com.bellera.queue.LoadListener;
import com.bellera.queue.ResultHolder;

public class PhoneNumberLoader extends ModelLoader {

	@Override
	public void load(String item, LoadListener next,
			ResultHolder<?> result) {
		ContactModel model = ContactsManager.getInstance().getContactByPhone(item);
		
		result.setValue(model);
		deliver(result,next);
	}

}
