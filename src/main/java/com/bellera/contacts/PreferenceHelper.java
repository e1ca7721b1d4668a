package com.bellera.contacts;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.bellera.core.AppManager;

/**
 * @brief: This class is responsible for preferences get/set operations
 *
 */
public class PreferenceHelper {

	/**
	 * Requires AppManager to be initialized with a context; otherwise getConfig returns null and
	 * this throws.
	 */
	protected static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(AppManager
				.getInstance().getConfig().getContext());
	}

	/**
	 * get String value
	 *
	 * @param key
	 *            preference key
	 * @return value
	 */
	public static String getString(String key) {
		return getPreferences().getString(key, null);
	}

	/**
	 * put String value
	 *
	 * @param key
	 *            preference key
	 * @param value
	 */
	public static void putString(String key, String value) {
		Editor editor = getPreferences().edit();
		// Passing null removes the key, so a later getString returns null.
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		// commit writes synchronously, so it blocks the calling thread until the write is done.
		editor.commit();
	}

	/**
	 * put boolean value
	 *
	 * @param key
	 *            preference key
	 * @param value
	 */
	public static void putBoolean(String key, Boolean value) {
		Editor editor = getPreferences().edit();
		// A null Boolean throws on unboxing.
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * get boolean value
	 *
	 * @param key
	 *            preference key
	 * @return value
	 */
	public static boolean getBoolean(String key, boolean defaultValue) {
		return getPreferences().getBoolean(key, defaultValue);
	}


	/**
	 * put int value
	 *
	 * @param key
	 *            preference key
	 * @param value
	 */
	public static void putInt(String key, int value) {
		Editor editor = getPreferences().edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void putLong(String key, Long value) {
		Editor editor = getPreferences().edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static Long getLong(String key) {
		// A missing key reads as -1.
		return getPreferences().getLong(key, -1L);
	}

	public static void remove(String key) {
		Editor editor = getPreferences().edit();
		editor.remove(key).commit();
	}

	/**
	 * get int value
	 *
	 * @param key
	 *            preference key
	 * @return value
	 */
	public static int getInt(String key, int defaultValue) {
		return getPreferences().getInt(key, defaultValue);
	}

}
