/*
 * Forwards the compressor library's log calls to the app logger, adding the throwable's stack
 * trace text after a newline.
 */
package com.tencent.weiyun.upload.compress;

import android.util.Log;

import com.tencent.weiyun.compressor.CompressLogger;

public class CompressLogAdapter implements CompressLogger {
	/**
	 * Reporting VERBOSE makes the library pass calls at every level to this adapter.
	 */
	@Override
	public int getLevel() {
		return android.util.Log.VERBOSE;
	}
	@Override
	public void verbose(String tag, String message, Throwable t) {
		com.tencent.weiyun.log.Logger.verbose(tag, message + "\n" + Log.getStackTraceString(t));
	}
	@Override
	public void info(String tag, String message, Throwable t) {
		com.tencent.weiyun.log.Logger.info(tag, message + "\n" + Log.getStackTraceString(t));
	}
	@Override
	public void debug(String tag, String message, Throwable t) {
		com.tencent.weiyun.log.Logger.debug(tag, message + "\n" + Log.getStackTraceString(t));
	}
	@Override
	public void warn(String tag, String message, Throwable t) {
		com.tencent.weiyun.log.Logger.warn(tag, message + "\n" + Log.getStackTraceString(t));
	}
	@Override
	public void error(String tag, String message, Throwable t) {
		com.tencent.weiyun.log.Logger.error(tag, message + "\n" + Log.getStackTraceString(t));
	}
}
