/*
 * Chain link that runs its loader with a fixed phone number and the following link whenever a
 * result arrives.
 */
package com.bellera.loader;

import com.bellera.queue.LoadListener;
import com.bellera.queue.ResultHolder;

public class PhoneResultRelay implements LoadListener {
	private ModelLoader loader = null;
	private String phone;
	private LoadListener next;	
	public PhoneResultRelay(String phone,ModelLoader loader) {
		this.phone = phone;
		this.loader = loader;
	}

	@Override
	public void setNext(LoadListener nextListener) {
		this.next = nextListener;
	}

	@Override
	public void onResult(ResultHolder<?> result) {
		// If setNext was never called, next is null and the loader's deliver ends the chain here.
		this.loader.load(phone,next,result);
	}

}
