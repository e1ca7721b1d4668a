/*
 * Snapshot of a queue RequestBuilder's settings taken at construction. Afterwards sequence and
 * listener can still be replaced, while url, priority and timestamp can only be read.
 */
package com.bellera.queue;

public class RequestSpec {
	private String url;
	private ResponseListener<?> listener;
	private Priority priority = Priority.NORMAL;
	private int sequence;
	private long timestamp;
	
	/**
	 * Copies the builder's fields once, so later changes to the builder do not reach this spec.
	 */
	public RequestSpec(RequestBuilder builder) {
		this.sequence = builder.sequence;
		this.timestamp = builder.timestamp;
		this.url = builder.url;
		this.listener = builder.listener;
		this.priority = builder.priority;
	}
	public Priority getPriority() {
		return priority;
	}
	
	public String getUrl() {
		return url;
	}
	
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	public void setListener(ResponseListener<?> listener) {
		this.listener = listener;
	}
	public ResponseListener<?> getListener() {
		return listener;
	}
	public long getTimestamp() {
		return timestamp;
	}
	
	
}
