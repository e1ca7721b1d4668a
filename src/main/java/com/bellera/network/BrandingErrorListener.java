/*
 * Adapts Volley's error callback for BrandingImageService, whose onError passes the result on to
 * its current branding callback.
 */
package com.bellera.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Forwards NetworkError instances, and null for any other Volley error.
 */
class BrandingErrorListener implements Response.ErrorListener {
	final BrandingImageService owner;
	BrandingErrorListener(BrandingImageService owner) {
		this.owner = owner;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		if (error instanceof NetworkError) {
			NetworkError nErr = (NetworkError) error;
			owner.onError(nErr);
		} else {
			// Null tells the callback there is no NetworkError.
			owner.onError(null);
		}		
	}
}
