/*
 * Adapts the app's logging to the AppLogger library and implements LogDelegate, so the same object
 * serves Logger's static calls and code expecting a LogDelegate. The log-prefixed methods take a
 * tag and message, while the interface methods also pass a throwable. Each forwards to the
 * AppLogger call of the matching level.
 */
package com.tencent.weiyungallery.utils;

import com.tencent.weiyun.log.LogDelegate;
import ralraro.log.AppLogger;

public final class WnsLogger implements LogDelegate {

    @Override
    public int getLevel() {
        // A fixed level reported through LogDelegate. The forwarding methods below do not filter
        // by it.
        return 1;
    }

    public void logVerbose(String moduleTag, String message) {
        AppLogger.verbose(moduleTag, message);
    }

    @Override
    public void verbose(String moduleTag, String message, Throwable t) {
        AppLogger.verbose(moduleTag, message, t);
    }

    public void logDebug(String moduleTag, String message) {
        AppLogger.debug(moduleTag, message);
    }

    @Override
    public void debug(String moduleTag, String message, Throwable t) {
        AppLogger.debug(moduleTag, message, t);
    }

    public void logInfo(String moduleTag, String message) {
        AppLogger.info(moduleTag, message);
    }

    @Override
    public void info(String moduleTag, String message, Throwable t) {
        AppLogger.info(moduleTag, message, t);
    }

    public void logWarn(String moduleTag, String message) {
        AppLogger.warn(moduleTag, message);
    }

    public void logException(String moduleTag, Throwable t) {
        // Exceptions are logged at warn level with an empty message.
        AppLogger.warn(moduleTag, "", t);
    }

    @Override
    public void warn(String moduleTag, String message, Throwable t) {
        AppLogger.warn(moduleTag, message, t);
    }

    public void logError(String moduleTag, String message) {
        AppLogger.error(moduleTag, message);
    }

    @Override
    public void error(String moduleTag, String message, Throwable t) {
        AppLogger.error(moduleTag, message, t);
    }

    public void flush() {
        AppLogger.flush();
    }
}
