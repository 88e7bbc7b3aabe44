/*
 * Uncaught-exception handler that logs the thread id, thread name and throwable, flushes the log,
 * and then passes the crash to the default handler it saw when it was constructed. If there was
 * none, or that handler was itself, it kills the process.
 */
package com.tencent.weiyungallery;

import android.os.Process;

import com.tencent.weiyungallery.utils.Logger;

class CrashHandler implements Thread.UncaughtExceptionHandler {

	final WeiyunGalleryApplication application;
	final Thread.UncaughtExceptionHandler defaultHandler;

	CrashHandler(WeiyunGalleryApplication application) {
		this.application = application;

		// Read at construction, so building it inside setDefaultUncaughtExceptionHandler captures
		// the previous handler.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread aThread, Throwable aThrowable) {
		try {
			Logger.logError("WeiyunGalleryApplication", "thread_id=" + aThread.getId() + ", thread_name=" + aThread.getName()
					+ ": uncaught exception occurs", aThrowable);
			Logger.flush();
		} catch (Throwable throwable) {
			// Ignore
		} finally {
			// Being in finally, this runs even if logging throws, so every crash still ends in
			// chaining or exit.
			if (defaultHandler != null && defaultHandler != this) {
				defaultHandler.uncaughtException(aThread, aThrowable);
			} else {
				Process.killProcess(Process.myPid());
				System.exit(10);
			}
		}
	}
}
