/*
 * Runnable that reports a NetworkError with a fixed message through its owner's onError.
 */
package com.bellera.network;

class UnavailableTask implements Runnable {
	final BaseNetworkCallback owner;
	UnavailableTask(BaseNetworkCallback owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		owner.onError(new NetworkError("service unavialable"));
	}
}
