package com.bellera.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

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
public class HttpClient2 {

	private static String httpsPrefix = "https://";

	private static HttpClient2 instance;
	
	private RequestQueue secureQueue;
	private RequestQueue plainQueue;

	private Runnable deliverTask = new ClientInitTask(this);

	private HttpClient2() {
	}

	/**
	 * The unsynchronized check can create two instances if first called from two threads at once.
	 */
	public static HttpClient2 getInstance() {
		if (instance == null) {
			instance = new HttpClient2();
		}
		return instance;
	}

	/**
	 * Each queue is created on first use and reused after that.
	 */
	private RequestQueue getQueue(boolean secure) {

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
	 * Returns true even when offline; the request is then never queued and only a task is posted
	 * to the main thread. Callers waiting on a future will time out.
	 */
	public <T> boolean addRequest(Request<T> req) {
		boolean success = true;
		if (PhoneUtils.isNetworkConnected()) {
			addRequestTagged(req, "VolleyTag");
		} else {
			Handler deliverHandler = new Handler(Looper.getMainLooper());
			deliverHandler.post(deliverTask);			
		}
		return success;
	}
	
}
