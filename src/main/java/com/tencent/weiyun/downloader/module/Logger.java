/*
 * Static logging front end: each level forwards to a delegate set through setDelegate, or to
 * android.util.Log when none is set, after a level check. Levels are numbered verbose 2, info 3,
 * warn 4 and error 5, and a message passes when its number is at least the current level.
 * Overloads without a tag use ok-downloader.
 */
package com.tencent.weiyun.downloader.module;

import android.util.Log;

public class Logger {

	/**
	 * Shared by every caller in the process; setDelegate(null) brings back android.util.Log
	 * output.
	 */
	private static com.tencent.weiyun.downloader.Logger delegate = null;

	public static void setDelegate(
			com.tencent.weiyun.downloader.Logger lg) {
		delegate = lg;
	}
	
	private static int currentLogLevel() {
		// Without a delegate the level is 1, so all four levels log; a delegate level of 4 drops
		// verbose and info but keeps warn and error.
		return delegate != null ? delegate.getLevel() : 1;
	}
	
	public static void verbose(String message) {
		verbose("ok-downloader", message, null);
	}

	public static void verbose(String tag, String message) {
		verbose(tag, message, null);
	}

	public static void verbose(String message, Throwable t) {
		verbose("ok-downloader", message, t);
	}

	public static void verbose(String tag, String message, Throwable t) {
		if (2 >= currentLogLevel()) {
			if (delegate != null)
				delegate.debug(tag, message, t);
			else
				Log.d(tag, message, t);
		}
	}

	public static void info(String message) {
		info("ok-downloader", message, null);
	}

	public static void info(String tag, String message) {
		info(tag, message, null);
	}

	public static void info(String tag, String message, Throwable t) {
		if (3 >= currentLogLevel()) {
			if (delegate != null)
				delegate.verbose(tag, message, t);
			else
				Log.i(tag, message, t);
		}
	}

	public static void warn(String message) {
		warn("ok-downloader", message, null);
	}

	public static void warn(String tag, String message) {
		warn(tag, message, null);
	}

	public static void warn(String tag, String message, Throwable t) {
		if (4 >= currentLogLevel()) {
			if (delegate != null)
				delegate.info(tag, message, t);
			else
				Log.w(tag, message, t);
		}
	}

	public static void error(String message) {
		error("ok-downloader", message, null);
	}

	public static void error(String message, Throwable t) {
		error("ok-downloader", message, t);
	}

	public static void error(String tag, String message, Throwable t) {
		if (5 >= currentLogLevel()) {
			if (delegate != null)
				delegate.error(tag, message, t);
			else
				Log.e(tag, message, t);
		}
	}
}
