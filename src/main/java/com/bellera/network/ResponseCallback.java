package com.bellera.network;

/**
 * Success or failure callback for a network call.
 */
public abstract interface ResponseCallback {
    public abstract void onSuccess(Object paramT);

    public abstract void onError(NetworkError paramNetworkError);
}
