/*
 * One link of a load chain: it is told its following link, then receives results.
 */
package com.bellera.queue;

public interface LoadListener {
	public void setNext(LoadListener next);
	
	public void onResult(ResultHolder<?> result);
}
