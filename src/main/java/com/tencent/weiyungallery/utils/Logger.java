/*
 * Static facade over one shared WnsLogger instance, so callers can log by tag without holding a
 * logger. Each method forwards its arguments unchanged.
 */
package com.tencent.weiyungallery.utils;

public class Logger {
    private static WnsLogger logger = new WnsLogger();

    public static WnsLogger getLogger() {
        return logger;
    }

    public static void flush() {
        logger.flush();
    }

    public static void logDebug(String tag, String message) {
        logger.logDebug(tag, message);
    }

    public static void logError(String tag, String message) {
        logger.logError(tag, message);
    }

    /**
     * This form goes to WnsLogger.error, which keeps the throwable, unlike the two-argument
     * logError.
     */
    public static void logError(String tag, String message, Throwable t) {
        logger.error(tag, message, t);
    }

    public static void logInfo(String tag, String message) {
        logger.logInfo(tag, message);
    }

    public static void logVerbose(String tag, String message) {
        logger.logVerbose(tag, message);
    }

    public static void logWarn(String tag, String message) {
        logger.logWarn(tag, message);
    }

    /**
     * WnsLogger.logException writes this at warn level with an empty message.
     */
    public static void logException(String tag, Throwable t) {
        logger.logException(tag, t);
    }
}
