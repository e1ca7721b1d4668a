/*
 * Builds an AvatarModel from the photo ContactsManager returns for a phone number and the
 * timestamp fixed at construction. It stores the model in the shared result and passes the result
 * on while the bitmap is null.
 */
package com.bellera.loader;

import android.graphics.Bitmap;

import com.bellera.contacts.ContactsManager;
import com.bellera.model.AvatarModel;
import com.bellera.queue.LoadListener;
import com.bellera.queue.ResultHolder;

public class AvatarSizedBitmapLoader extends ModelLoader {
	/**
	 * Forwarded to getPhoto on every load; only the constructor sets it.
	 */
	private long timestamp = 0;
	
	public AvatarSizedBitmapLoader(long timestamp) {
		this.timestamp = timestamp;
	}
	
	@Override
	public void load(String item, LoadListener next, ResultHolder<?> result) {
		Bitmap bitmap = ContactsManager.getInstance().getPhoto(item,timestamp);
		
		AvatarModel avatarModel = new AvatarModel();
		avatarModel.setBitmap(bitmap);
		avatarModel.setPhoneNumber(item);
		
		result.setValue(avatarModel);
		
		deliver(result,next);
		
	}

}
