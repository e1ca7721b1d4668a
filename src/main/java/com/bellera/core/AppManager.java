package com.bellera.core;

import com.bellera.app.AppConfig;
import com.bellera.log.Logger;
import com.bellera.queue.RequestSpec;
import com.bellera.request.RequestDispatcher;

/**
 * @brief : This java file manages various initialization of the library
 *
 */
public class AppManager {

	/**
	 * application instance
	 */
	private static AppManager instance;

	/**
	 * flag to check if application is initialized
	 */
	private static boolean initialized = false;

	/**
	 * application configurations
	 */
	private AppConfig config = null;

	/**
	 * Default constructor
	 */
	private AppManager() {
	}

	/**
	 * Method to get single app manager instance
	 *
	 * @return app manager instance
	 */
	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * Initialize app with user passed configurations
	 *
	 * @param conf
	 *            - user configuration
	 */
	public void init(AppConfig conf) {

		// Only the first call takes effect; later configurations are ignored, so logging and
		// config stay as first set.
		if (!initialized) {
			// The logging flag is global, so it is set here before any request can log.
			Logger.enabled = conf.isLoggingEnabled();
			this.config = conf;
			initialized = true;
		}
	}

	/**
	 * Check if app is initialized or not
	 *
	 * @return true if initialized else false
	 */
	public static boolean isInitialized() {

		return initialized;
	}

	/**
	 * Gets the app configuration
	 *
	 * @return config - app configuration
	 */
	public AppConfig getConfig() {

		return this.config;
	}

	/**
	 * Submit the request to request dispatcher
	 *
	 * @param request - request to submit in request dispatcher
	 */
	public void submit(RequestSpec request) {
		// Each submit starts a new dispatcher; nothing here queues or limits them.
		new RequestDispatcher(request).start();
	}

}
