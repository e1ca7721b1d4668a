/*
 * Runnable that, when run, only reads the application context from the app configuration.
 */
package com.bellera.network;

import com.bellera.core.AppManager;

class OfflineDropTask implements Runnable {
	final RequestQueueManager client;

	OfflineDropTask(RequestQueueManager client) {
		this.client = client;
	}

	@Override
	public void run() {
		AppManager.getInstance().getConfig().getContext();
	}
}
