package com.bellera.network;

import com.bellera.core.AppManager;

/**
 * Runnable posted to the main looper when a request is dropped offline; it only reads the context.
 */
class ClientInitTask implements Runnable {
	final HttpClient2 service;

	ClientInitTask(HttpClient2 service) {
		this.service = service;
	}

	@Override
	public void run() {
		AppManager.getInstance().getConfig().getContext();
	}
}
