/*
 * Builds a new AvatarModel from the contact photo for a phone number, stores it in the shared
 * ResultHolder, and hands the result to the next chain step.
 */
package com.bellera.loader;

import android.graphics.Bitmap;

import com.bellera.contacts.ContactsManager;
import com.bellera.model.AvatarModel;
import com.bellera.queue.LoadListener;
import com.bellera.queue.ResultHolder;

public class AvatarBitmapLoader extends ModelLoader {

	@Override
	public void load(String item, LoadListener next, ResultHolder<?> result) {
		Bitmap bitmap = ContactsManager.getInstance().getContactPhoto(item);
		
		AvatarModel avatarModel = new AvatarModel();
		avatarModel.setBitmap(bitmap);
		avatarModel.setPhoneNumber(item);
		
		result.setValue(avatarModel);
		
		// Passes on only when the photo was null, because a model with a bitmap ends the chain.
		deliver(result,next);
	}

}
