package com.bellera.core;

import static com.bellera.log.Logger.logInfo;

import com.bellera.request.ProfileRequest;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Controller for pending requests.
 * Requests added here are kept until they are re-run in a background thread
 * by {@link #processAll()}.
 *
 */
public class PendingRequestController {

	private static PendingRequestController instance;

	ConcurrentHashMap<String, ProfileRequest> pendingRequests = null;

	private PendingRequestController() {
		logInfo("PendingRequestController init done");
		pendingRequests = new ConcurrentHashMap<String, ProfileRequest>();
	}

	public static PendingRequestController getInstance() {

		if (instance == null) {
			instance = new PendingRequestController();
		}
		return instance;
	}

	/**
	 * Adds the request unless a request with the same key is already pending.
	 *
	 * @param profileRequest
	 */
	public void addPendingRequest(ProfileRequest profileRequest) {
		String key = requestKey(profileRequest);

		// putIfAbsent checks and puts in one step, so of two threads adding the same key at once
		// the first one wins.
		if (pendingRequests.putIfAbsent(key, profileRequest) == null) {
			logInfo("PendingRequestController addPendingRequest, key is : "
					+ key);
		}

	}

	/**
	 * Builds the key of a request from its settings URL and its class name.
	 *
	 * @param profileRequest
	 * @return the request key
	 */
	final String requestKey(ProfileRequest profileRequest) {

		// Two requests of the same class and settings URL share a key, so only the first stays
		// pending.
		return profileRequest.settings.getUrl()
				+ profileRequest.getClass().getSimpleName();
	}

	/**
	 * @return true if no request is pending
	 */
	public boolean isEmpty() {
		return pendingRequests.size() == 0;
	}

	/**
	 * Runs all pending requests in a new thread.
	 */
	public void processAll() {
		// Each call starts a new thread, so overlapping calls can process the same map
		// concurrently.
		Thread thread = new Thread(new PendingRequestProcessor(this));
		thread.start();
	}

}
