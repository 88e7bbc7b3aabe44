/*
 * Adapts the downloader's Logger interface onto the app's own log class, so downloader messages
 * land in the same log. Each method appends the throwable's stack trace to the message after a
 * newline, and the methods map severity one level up or across.
 */
package com.tencent.weiyun.download.manager;

import android.util.Log;

import com.tencent.weiyun.downloader.Logger;

public class DownloadLogger implements Logger {

    @Override
    public int getLevel() {
        // The level is fixed here and does not follow UserLevelProvider.
        return 1;
    }

    @Override
    public void verbose(String tag, String message, Throwable throwable) {
        // Verbose output is written at info level, not at a verbose level.
        com.tencent.weiyun.log.Logger.info(tag, message + "\n" + Log.getStackTraceString(throwable));

    }

    @Override
    public void debug(String tag, String message, Throwable throwable) {
        com.tencent.weiyun.log.Logger.debug(tag, message + "\n" + Log.getStackTraceString(throwable));

    }

    @Override
    public void info(String tag, String message, Throwable throwable) {
        // Info messages go out as warnings, one level above what the method name suggests.
        com.tencent.weiyun.log.Logger.warn(tag, message + "\n" + Log.getStackTraceString(throwable));

    }

    @Override
    public void error(String tag, String message, Throwable throwable) {
        com.tencent.weiyun.log.Logger.error(tag, message + "\n" + Log.getStackTraceString(throwable));

    }

}
