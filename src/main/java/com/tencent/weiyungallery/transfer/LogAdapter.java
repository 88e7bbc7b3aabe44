/*
 * Routes the compressor library's log calls into the app Logger, one method per level, and reports
 * verbose as its level. Each method appends a newline and the throwable's stack trace to the
 * message, then forwards it under the same tag.
 */
package com.tencent.weiyungallery.transfer;

import android.util.Log;

import com.tencent.weiyun.compressor.CompressLogger;
import com.tencent.weiyungallery.utils.Logger;

public class LogAdapter implements CompressLogger {

    @Override
    public int getLevel() {
        // Verbose is the lowest Android level, so no message is filtered out by level.
        return Log.VERBOSE;
    }

    @Override
    public void verbose(String tag, String msg, Throwable throwable) {
        // Log.getStackTraceString returns an empty string for a null throwable, so a message
        // without one just ends in a newline.
        msg = msg + "\n" + Log.getStackTraceString(throwable);
        Logger.logVerbose(tag, msg);
    }

    @Override
    public void info(String tag, String msg, Throwable throwable) {
        msg = msg + "\n" + Log.getStackTraceString(throwable);
        Logger.logInfo(tag, msg);
    }

    @Override
    public void debug(String tag, String msg, Throwable throwable) {
        msg = msg + "\n" + Log.getStackTraceString(throwable);
        Logger.logDebug(tag, msg);
    }

    @Override
    public void warn(String tag, String msg, Throwable throwable) {
        msg = msg + "\n" + Log.getStackTraceString(throwable);
        Logger.logWarn(tag, msg);
    }

    @Override
    public void error(String tag, String msg, Throwable throwable) {
        msg = msg + "\n" + Log.getStackTraceString(throwable);
        Logger.logError(tag, msg);
    }

}
