/*
 * Volley ImageRequest built from a BitmapRequestBuilder's url, size limits, decode config and
 * listeners. Its retry policy uses the builder's timeout as the initial timeout, one retry and a
 * backoff multiplier of 1.0, and it sends the builder's headers in place of Volley's defaults when
 * any were set.
 */
package com.bellera.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.ImageRequest;

import java.util.Map;

public class BitmapRequest extends ImageRequest {
	private final Map<String, String> headers;

	BitmapRequest(BitmapRequestBuilder builder) {
		super(builder.url, builder.listener, builder.maxWidth,
				builder.maxHeight, builder.decodeConfig, builder.errorListener);
		 this.setRetryPolicy(new DefaultRetryPolicy(builder.timeoutMs, 1, 1.0f));
		this.headers = builder.headers;
	}

	/**
	 * The builder's headers (Authorization, User-Agent, If-Modified-Since), when it was given any.
	 */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers != null ? headers : super.getHeaders();
	}

}
