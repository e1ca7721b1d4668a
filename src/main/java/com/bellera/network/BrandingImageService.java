/*
 * Loads a branding image for a type of the form "brand/id" and reports it through a
 * BrandingCallback. The image id comes from BrandingDao, which is refilled from the branding
 * server's detail for the brand when the cache is over a day old or lacks the type. The bitmap
 * comes from AvatarStorage or, on a miss, from a PNG download whose Volley listeners call back
 * into this object and cache the image. The callback and listener fields are shared, so a second
 * loadBranding call redirects pending downloads to its own callback.
 */
package com.bellera.network;

import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.RequestFuture;
import com.bellera.core.AppManager;
import com.bellera.contacts.AvatarStorage;
import com.bellera.contacts.BrandingDao;
import com.bellera.contacts.PreferenceHelper;
import com.bellera.log.Logger;
import com.bellera.model.AvatarModel;
import com.bellera.model.BrandingDetailModel;
import com.bellera.model.BrandingDetailResponse;
import com.bellera.model.IdImages;
import com.bellera.model.IdSources;
import com.bellera.phonebook.request.RequestBuilder;
import com.bellera.util.PhoneUtils;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BrandingImageService extends BaseNetworkCallback {
	private final String brandingPath = "/api/pub/spaces/";
	private final String resPath = "/res/";
	private String tag = BrandingImageService.class.getSimpleName();
	private BrandingCallback callback;
	private Response.Listener<Bitmap> bitmapListener = null;
	private Response.ErrorListener errorListener = null;

	public BrandingImageService() {

	}

	private void setCallback(BrandingCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onError(NetworkError error) {
		if (this.callback != null) {
			this.callback.onError(error);
		}
	}

	@Override
	public void onSuccess(Object response) {
		Bitmap bitmap = (Bitmap) response;
		if (this.callback != null) {
			if (bitmap == null) {
				this.callback.onError(null);
			} else {
				this.callback.onBitmap(bitmap);
			}

		}
	}

	/**
	 * Blocks the caller for up to 30000 ms and returns the parsed BrandingDetailResponse, or null
	 * when offline, on timeout, on interruption or on a request error, each failure only being
	 * logged.
	 */
	private Object fetchBranding(String branding) {
		final RequestFuture future = RequestFuture.newFuture();
		String baseUrl = AppManager.getInstance().getConfig().getBrandingBaseUrl();
		Object response = null;
		JsonRequest detailRequest = new RequestBuilder(baseUrl, brandingPath+branding)
				.setMethod(Request.Method.GET)
				.setListener(future)
				.setErrorListener(future).setResponseClass(BrandingDetailResponse.class).setResponseType("gson").build();


		if (RequestQueueManager.getInstance().addRequest(detailRequest)) {
			try {
				response = future.get(30000, TimeUnit.MILLISECONDS);
			} catch (TimeoutException | InterruptedException
					| ExecutionException e) {
				Logger.logDebugThread(tag, "No branding detail found for:"+branding);
			}
		}

		return response;
	}

	/**
	 * On a cache miss this blocks in fetchBranding, so it must not run on the main thread where
	 * Volley delivers; a blank type is reported as an error at once.
	 */
	public void loadBranding(String type, BrandingCallback callback) {
		this.setCallback(callback);
		if (!PhoneUtils.isBlank(type)) {
			BrandingDao dao = new BrandingDao();
			BrandingDetailModel model = null;
			// cached branding entries are used for one day after the last fetch
			long difference = System.currentTimeMillis()
					- PreferenceHelper.getLong("lastBrandingFetch");
			// 24*60*60*1000 is 86,400,000 ms. The single lastBrandingFetch time covers every
			// brand, so a fetch for one brand resets the age for all of them.
			if (difference <= 24 * 60 * 60 * 1000) {
				model = dao.fetchByType(type);
			}

			if (model == null) {
				Object detailResponse = null;
				// For "brand/logo" the brand is "brand"; a type made only of slashes splits to an
				// empty array and leaves branding null.
				String[] parts = type.split("/");
				String branding = null;
				if (parts.length >= 1) {
					branding = parts[0];
				}
				float screenDensity = PhoneUtils.getDensity();
				detailResponse = fetchBranding(branding);
				if (detailResponse != null
						&& detailResponse instanceof BrandingDetailResponse) {
					PreferenceHelper.putLong("lastBrandingFetch", System.currentTimeMillis());
					BrandingDetailResponse brandingResponse = (BrandingDetailResponse) detailResponse;
					List<IdImages> brandImages = brandingResponse.getImages();
					String prefix = branding + "/";

					for (IdImages images : brandImages) {
						String imgLocale = images.getId();
						List<IdSources> sources = images.getSources();
						if (sources != null && !sources.isEmpty()) {
							float bestFactor = sources.get(0).getFactor();
							String bestId = sources.get(0).getId();

							// A source replaces the current pick when its factor is no more than
							// the screen density and no less than the pick's, so later ties win.
							// For example, factors 1.0, 2.0 and 3.0 at density 2.5 select the 2.0
							// source.
							for (IdSources source : sources) {
								float factor = source.getFactor();

								if (factor <= screenDensity
										&& factor >= bestFactor) {
									bestFactor = factor;
									bestId = source.getId();
								}
							}
							BrandingDetailModel dbModel = new BrandingDetailModel();
							// Rows are keyed by brand + "/" + image entry id, the same form as the
							// type, so the re-read below can find the requested entry.
							dbModel.setType(prefix + imgLocale);
							dbModel.setImageId(bestId);
							dao.insert(dbModel);
						}

					}
				}
				model = dao.fetchByType(type);
			}
			if (model != null && !PhoneUtils.isBlank(model.getImageId())) {
				String imageId = model.getImageId();
				AvatarStorage storage = new AvatarStorage();
				// Cache lookup by image id with the same 10 that BitmapCacheWriter saves with.
				AvatarModel loaded = storage.loadAvatar(imageId, 10);
				if (loaded != null && loaded.getBitmap() != null) {
					this.onSuccess(loaded.getBitmap());
				} else {
					// On a miss the callback is answered later by this request's listeners, not
					// within this call.
					BitmapRequest request = this.buildImageRequest(type,
							imageId);
					RequestQueueManager.getInstance().addRequest(request);
				}
			} else {
				this.onError(null);
			}

		} else {
			this.onError(null);
		}
	}

	/**
	 * The path is /res/<type>/<id>.png, appended to the branding base URL; for example, type
	 * "brand/logo" and id "7" give /res/brand/logo/7.png.
	 */
	private BitmapRequest buildImageRequest(String type, String id) {
		StringBuilder sb = new StringBuilder(resPath);
		sb.append(type);
		sb.append("/");
		sb.append(id);
		sb.append(".png");

		String baseUrl = AppManager.getInstance().getConfig().getBrandingBaseUrl();
		this.setListeners(id);

		return new BitmapRequestBuilder(baseUrl, sb.toString())
				.setListener(this.bitmapListener).setQuality(0)
				.setErrorListener(this.errorListener).build();
	}

	private void setListeners(final String id) {
		this.bitmapListener = new BitmapSuccessListener(this, id);
		this.errorListener = new BrandingErrorListener(this);

	}

	/**
	 * A new thread for each saved image keeps JPEG encoding and storage off Volley's delivery
	 * thread.
	 */
	protected void saveBitmap(final String id, final Bitmap data) {
		Thread writerThread = new Thread(new BitmapCacheWriter(this, data, id));
		writerThread.start();
	}

}
