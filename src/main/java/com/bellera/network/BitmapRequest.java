package com.bellera.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.ImageRequest;

/**
 * Image request with the builder's timeout, one retry and no backoff growth.
 */
public class BitmapRequest extends ImageRequest {
	BitmapRequest(BitmapRequestBuilder builder) {
		super(builder.url, builder.listener, builder.maxWidth,
				builder.maxHeight, builder.decodeConfig, builder.errorListener);
		 this.setRetryPolicy(new DefaultRetryPolicy(builder.timeoutMs, 1, 1.0f));
	}

}
