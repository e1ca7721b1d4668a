/*
 * Collects the settings for a BitmapRequest through chained setters; build passes the builder
 * itself to the BitmapRequest constructor, which reads these package-private fields directly.
 */
package com.bellera.network;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.bellera.core.AppManager;

import java.util.Map;

/**
 * Builder for BitmapRequest.
 */
public class BitmapRequestBuilder {
	String url = null;
	/**
	 * Zero width and height mean Volley's ImageRequest applies no size limit on that side.
	 */
	int maxWidth = 0;
	int maxHeight = 0;
	int quality;
	/**
	 * Initial timeout of the retry policy: 180000 ms, three minutes; no setter changes it.
	 */
	int timeoutMs = 180000;
	Bitmap.Config decodeConfig;
	Map<String, String> headers;
	Response.Listener<Bitmap> listener;
	Response.ErrorListener errorListener;

	/**
	 * Joins the configured base URL and path by plain concatenation, adding no separator.
	 */
	public BitmapRequestBuilder(String path) {
		this.url = AppManager.getInstance().getConfig().getBaseUrl() + path;
	}

	public BitmapRequestBuilder(String basePath, String path) {
		this.url = basePath + path;
	}

	public BitmapRequestBuilder setQuality(int quality) {
		this.quality = quality;
		return this;
	}

	public BitmapRequestBuilder setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
		return this;
	}

	public BitmapRequestBuilder setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
		return this;
	}

	public BitmapRequestBuilder setListener(Response.Listener<Bitmap> listener) {
		this.listener = listener;
		return this;
	}

	public BitmapRequestBuilder setErrorListener(Response.ErrorListener errorListener) {
		this.errorListener = errorListener;
		return this;
	}

	public BitmapRequestBuilder setHeaders(Map<String, String> headers) {
		this.headers = headers;
		return this;
	}

	public BitmapRequest build() {
		return new BitmapRequest(this);
	}
}
