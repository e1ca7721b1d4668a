/*
 * Static logging helpers that write to the Android log under one fixed tag; each does nothing
 * while the public, mutable enabled flag is false.
 */
package com.bellera.log;

import android.util.Log;

public class Logger {
	private static final String TAG = "[Holaa! Lite]";

	public static boolean enabled = true;
	
	public static void logError(String msg){
		if(enabled){
			Log.e(TAG, msg);
		}
	}
	
	public static void logException(String msg, Throwable t){
		if(enabled){
			// Goes through logError, so the message and the throwable's text log at error level
			// before the stack trace goes to standard error.
			logError(msg + " " + t.toString());
			t.printStackTrace();
		}
	}
	public static void logInfo(String msg){
		if(enabled){
			Log.i(TAG, msg);
		}
	}
	
	public static void logWarning(String msg){
		if(enabled){
			Log.w(TAG, msg);
		}
	}
	
	/**
	 * Only the message is written; the code is ignored.
	 */
	public static void logDebugCode(String msg, int code){
		if(enabled){
			Log.d(TAG, msg);
		}
	}
	
	public static void logDebugThread(String tag, String msg){
		if(enabled){
			StringBuilder sb = new StringBuilder(tag+"(");
			sb.append(Thread.currentThread().getId());
			sb.append("): ");
			sb.append(msg);
			Log.d(TAG, sb.toString());
		}
	}
}
