/*
 * Receives a chain's final value, either as complete or, possibly null, as an error.
 */
package com.bellera.queue;

public interface ResponseListener<T> {
	public void onResponseError(Object value);
	
	public void onRequestComplete(Object value);
}
