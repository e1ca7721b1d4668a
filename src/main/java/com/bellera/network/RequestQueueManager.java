package com.bellera.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bellera.core.AppManager;
import com.bellera.phonebook.request.http.HttpClientStack;
import com.bellera.phonebook.request.http.SslHttpClient;
import com.bellera.util.PhoneUtils;

import java.io.InputStream;

/**
 * Lazy singleton routing Volley requests to a plain queue or to a queue using the configured key
 * store.
 */
public class RequestQueueManager {

	private static String httpsPrefix = "https://";

	private static RequestQueueManager instance;
	
	private RequestQueue secureQueue;
	private RequestQueue plainQueue;

	private Runnable offlineTask = new OfflineDropTask(this);

	private RequestQueueManager() {
	}

	/**
	 * Synchronized, so threads calling it first at once share one instance.
	 */
	public static synchronized RequestQueueManager getInstance() {
		if (instance == null) {
			instance = new RequestQueueManager();
		}
		return instance;
	}

	/**
	 * Each queue is created on first use and reused after that; synchronized so only one is made.
	 */
	private synchronized RequestQueue getQueue(boolean secure) {

		RequestQueue currentQueue = null;
		if (secure) {
			if (secureQueue == null) {
				InputStream keyStore = AppManager.getInstance().getConfig()
						.getKeyStoreStream();
				secureQueue = Volley.newRequestQueue(AppManager.getInstance().getConfig().getContext(), new HttpClientStack(
						new SslHttpClient(keyStore,
								"changeit")));
			}
			currentQueue = secureQueue;
		} else {
			if (plainQueue == null) {
				plainQueue = Volley.newRequestQueue(AppManager.getInstance().getConfig().getContext());
			}
			currentQueue = plainQueue;
		}
		return currentQueue;
	}

	public <T> void addRequestTagged(Request<T> req, String tagName) {

		// Blank tags fall back to a shared default tag.
		String tag = TextUtils.isEmpty(tagName) ? "VolleyTag" : tagName;
		req.setTag(tag);
		if (req.getUrl().contains(httpsPrefix)) {
			getQueue(true).add(req);
		} else {
			getQueue(false).add(req);
		}

	}
	/**
	 * Returns false when offline; the request is then never queued, and its error listener gets a
	 * NoConnectionError on the main thread.
	 */
	public <T> boolean addRequest(Request<T> req) {
		boolean success = true;
		if (PhoneUtils.isNetworkConnected()) {
			addRequestTagged(req, "VolleyTag");
		} else {
			success = false;
			Handler deliverHandler = new Handler(Looper.getMainLooper());
			deliverHandler.post(offlineTask);			
			deliverHandler.post(() -> req.deliverError(new NoConnectionError()));
		}
		return success;
	}
	
}
