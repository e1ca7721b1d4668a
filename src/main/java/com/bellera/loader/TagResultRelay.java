/*
 * Chain link that runs its loader with a fixed tag string and the following link whenever a result
 * arrives.
 */
package com.bellera.loader;

import com.bellera.queue.LoadListener;
import com.bellera.queue.ResultHolder;

public class TagResultRelay implements LoadListener {
	private ModelLoader loader = null;
	private String tag;
	private LoadListener next;	
	public TagResultRelay(String tag,ModelLoader loader) {
		this.tag = tag;
		this.loader = loader;
	}

	@Override
	public void setNext(LoadListener nextListener) {
		this.next = nextListener;
	}

	@Override
	public void onResult(ResultHolder<?> result) {
		// Without a setNext call, next stays null and the loader's deliver ends the chain.
		this.loader.load(tag,next,result);
	}

}
