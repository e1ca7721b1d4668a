/*
 * VolleyError subclass whose own networkResponse field is null in every constructor and hides
 * VolleyError's field of the same name. A wrapped Volley error is kept as the cause.
 */
package com.bellera.network;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class NetworkError extends VolleyError {
    public final NetworkResponse networkResponse;

    public NetworkError()
    {
    	networkResponse = null;
    }

    public NetworkError(String exceptionMessage)
    {
    	super(exceptionMessage);
    	networkResponse = null;
    }


    public NetworkError(Throwable reason)
    {
    	super(reason);
    	
        networkResponse = null;
    }
    
    
}
