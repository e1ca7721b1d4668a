/*
 * Queue task that runs a load chain from an empty ResultHolder and reports the AvatarModel it ends
 * with. The model is reported as complete when it has a bitmap; otherwise it is reported as an
 * error carrying whatever model, possibly null, was produced.
 */
package com.bellera.queue;

import com.bellera.model.AvatarModel;

public class AvatarRequest extends PrioritizedTask{
	private long cacheTime = 0;
	private LoadListener callback = null;
	public AvatarRequest(String tag, long cacheTime,ResponseListener<?> listener,LoadListener callback) {
		super(listener);
		this.tag = tag;
		this.cacheTime = cacheTime;
		this.callback = callback;
	}

	@Override
	protected void execute() {
		ResultHolder<?> result = new ResultHolder<Object>();
		callback.onResult(result);
		AvatarModel value = (AvatarModel) result.getValue();
		if(value!=null && value.getBitmap()!=null){
			this.listener.<AvatarModel> onRequestComplete(value);
		} else {
			this.listener.<AvatarModel> onResponseError(value);
		}
	}

}
