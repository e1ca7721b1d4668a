package com.bellera.loader;

import com.bellera.model.AvatarModel;
import com.bellera.model.ContactModel;
import com.bellera.queue.LoadListener;
import com.bellera.queue.ResultHolder;

/**
 * Base class for the loaders of a lookup chain. Each loader puts an avatar or
 * contact model into the ResultHolder and passes the result on to the next
 * listener while the model is still incomplete.
 */
public abstract class ModelLoader {


	public abstract void load(String compoundKey, LoadListener next, ResultHolder<?> result);

	/**
	 * Stops the chain once the value is complete or no further listener exists.
	 */
	protected void deliver(ResultHolder<?> result, LoadListener nextStep) {
		boolean fetch = needsFetch(result.getValue());
		if (nextStep!=null && fetch) {
			nextStep.onResult(result);
		}
	}

	/**
	 * A contact is complete once its update timestamp is non-zero, and an avatar once it has a
	 * bitmap. Null or any other type always needs fetching.
	 */
	protected boolean needsFetch(Object value) {
		boolean fetch = true;
		if(value!=null){
			if(value instanceof ContactModel){
				ContactModel model = (ContactModel) value;
				long ts = model.getLastUpdatedTimeStamp();
				if(ts!=0){
					fetch = false;
				}
			} else if(value instanceof AvatarModel){
				AvatarModel avatarModel = (AvatarModel) value;
				if(avatarModel.getBitmap()!=null){
					fetch = false;
				}
			}
		}
		return fetch;
	}
	
	
}
