package com.bellera.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.InputStream;

/**
 * Configuration the host app gives the library through AppManager.init; URLs are read on each
 * call, so a changed environment applies to the next request.
 */
public interface AppConfig {

	Context getContext();

	SQLiteDatabase getDatabase();

	String getUserAgent();

	String getBaseUrl();

	String getAvatarUrl();

	String getBrandingBaseUrl();

	String getUploadBaseUrl();

	/**
	 * Token sent as the Authorization header of every request.
	 */
	String getAuthToken();

	/**
	 * Bound in pixels for a decoded avatar of the given request sequence; 0 means no bound.
	 */
	int getMaxImageSize(int sequence);

	boolean isAuthRequired();

	boolean isNetworkEnabled();

	/**
	 * Key store for https requests.
	 */
	InputStream getKeyStoreStream();

	boolean isLoggingEnabled();

	void setDebugMode(boolean value);

	boolean isTestMode();
}
