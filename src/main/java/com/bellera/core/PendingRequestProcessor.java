/*
 * Runs on its own thread and drains the controller's shared pending map, removing each request and
 * then loading it.
 */
package com.bellera.core;

import static com.bellera.log.Logger.logInfo;

import com.bellera.request.ProfileRequest;

class PendingRequestProcessor implements Runnable {

	final PendingRequestController controller;

	PendingRequestProcessor(PendingRequestController pendingController) {
		this.controller = pendingController;
	}

	@Override
	public void run() {
		for (ProfileRequest profileRequest : controller.pendingRequests
				.values()) {
			final String key = controller.requestKey(profileRequest);
			logInfo("PendingRequestController process, key is: " + key);
			// The key is removed before load, so the same request can be queued again while it
			// runs; ConcurrentHashMap lets this removal happen during iteration.
			controller.pendingRequests.remove(key);
			profileRequest.load(null);
		}
	}

}
