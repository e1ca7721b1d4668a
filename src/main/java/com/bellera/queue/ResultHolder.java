package com.bellera.queue;

/**
 * Holds the value produced by a chain of load jobs.
 *
 * @param <T> type of the held value
 */
public class ResultHolder<T> {
	private int version = 1;
	private T value;
	public void setValue(Object associatedValue){
		this.value =(T)associatedValue;
	}
	
	public T getValue(){
		return this.value;
	}
}
