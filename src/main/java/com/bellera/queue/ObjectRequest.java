/*
 * Queue task that runs a load chain from an empty ResultHolder and reports a non-null final value
 * as complete and a null value as an error.
 */
package com.bellera.queue;

public class ObjectRequest extends PrioritizedTask {
	private LoadListener callback = null;
	public ObjectRequest(String tag, ResponseListener<?> listener,LoadListener callback) {
		super(listener);
		this.tag = tag;
		this.callback = callback;
	}

	@Override
	protected void execute() {
		ResultHolder<?> result = new ResultHolder<Object>();
		callback.onResult(result);
		Object value = result.getValue();
		if(value!=null){
			this.listener.<Object> onRequestComplete(value);
		}else{
			this.listener.<Object> onResponseError(value);
		}
	}
}
