/*
 * Volley success listener for a branding image: a non-null bitmap goes to the owning service's
 * onSuccess first and is then cached under the key fixed at construction.
 */
package com.bellera.network;

import android.graphics.Bitmap;

import com.android.volley.Response;

class BitmapSuccessListener implements Response.Listener<Bitmap> {
	final BrandingImageService owner;
	final String cacheKey;
	BitmapSuccessListener(BrandingImageService owner, String cacheKey){
		this.owner = owner;
		this.cacheKey = cacheKey;
	}
	
	@Override
	public void onResponse(Bitmap response) {
		if (response != null && response instanceof Bitmap) {
			owner.onSuccess(response);
			owner.saveBitmap(cacheKey, response);
		}

	}
}
