/*
 * Loads the stored avatar for a phone number and the avatar id fixed at construction. It tags the
 * model with the number as given and places it in the shared result before delivering onward.
 */
package com.bellera.loader;

import com.bellera.contacts.AvatarStorage;
import com.bellera.model.AvatarModel;
import com.bellera.queue.LoadListener;
import com.bellera.queue.ResultHolder;
import com.bellera.util.PhoneUtils;

public class AvatarIdLoader extends ModelLoader {
	private int avatarId;
	
	public AvatarIdLoader(int avatarId) {
		this.avatarId = avatarId;
	}
	@Override
	public void load(String item,LoadListener next,ResultHolder<?> result) {
		AvatarStorage storage = new AvatarStorage();
		// Storage is looked up by the number with its plus stripped, while the model keeps the
		// unstripped number.
		AvatarModel avatarModel = storage.loadAvatar(PhoneUtils.stripPlus(item), avatarId);
		avatarModel.setPhoneNumber(item);
		result.setValue(avatarModel);
		
		deliver(result,next);
	}
}
