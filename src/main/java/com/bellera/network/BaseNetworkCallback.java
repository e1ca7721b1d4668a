/*
 * Bridges Volley's listener interfaces to a ResponseCallback set by setListener. Responses pass
 * straight to onSuccess, errors are wrapped as the cause of a NetworkError, and both are dropped
 * while no listener is set. Subclasses supply onSuccess and onError; timeoutTask reports an
 * unavailable-service error to this object when run.
 */
package com.bellera.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class BaseNetworkCallback implements Response.ErrorListener, Response.Listener,
        ResponseCallback {
	public static String contentEncoding = "gzip";

    public Runnable timeoutTask = new UnavailableTask(this);

    private ResponseCallback listener;

    public void setListener(ResponseCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (this.listener != null) {
            NetworkError nErr = new NetworkError(error);
            this.listener.onError(nErr);
        }
    }

    @Override
    public void onResponse(Object response) {
        if (this.listener != null) {
            this.listener.onSuccess(response);
        }
    }

    @Override
    public abstract void onError(NetworkError error);

}
