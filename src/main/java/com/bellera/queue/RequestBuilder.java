/*
 * Holds url, listener, sequence and priority for a RequestSpec, which copies these package-private
 * fields; timestamp stays 0 because no setter here changes it.
 */
package com.bellera.queue;

/**
 * Builder for RequestSpec.
 */
public class RequestBuilder {
	String url = null;
	ResponseListener<?> listener =null;
	int sequence = 0;
	long timestamp =0;
	Priority priority = Priority.NORMAL;
	public RequestBuilder(String url,int seq, ResponseListener<?> listener) {
		this.url = url;
		this.listener = listener;
		this.sequence = seq;
	}
	public RequestBuilder setPriority(Priority priority){
		this.priority = priority;
		return this;
	}
	
	
}
