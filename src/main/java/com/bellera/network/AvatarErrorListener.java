package com.bellera.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Forwards NetworkError instances, and null for any other Volley error.
 */
class AvatarErrorListener implements Response.ErrorListener {
	final AvatarService owner;
	AvatarErrorListener(AvatarService owner) {
		this.owner = owner;
	}
	
	@Override
	public void onErrorResponse(VolleyError paramAnonymousVolleyError) {
		if (paramAnonymousVolleyError instanceof NetworkError) {
			NetworkError nErr = (NetworkError) paramAnonymousVolleyError;
			owner.onError(nErr);
		} else {
			owner.onError(null);
		}		
	}
}
