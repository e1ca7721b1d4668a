/*
 * Receives a response object on success or a NetworkError on failure.
 */
package com.bellera.network;

public abstract interface ResponseCallback {
    public abstract void onSuccess(Object response);

    public abstract void onError(NetworkError error);
}
