/*
 * Static front for logging that forwards each call to the one LogDelegate set by setDelegate; only
 * the three-argument error passes a throwable.
 */
package com.tencent.weiyun.log;

/**
 * The SDK's log calls; they go to the host's LogDelegate and are dropped until one is set.
 */
public final class Logger {

    private static volatile LogDelegate delegate;

    private Logger() {
    }

    public static void setDelegate(LogDelegate logDelegate) {
        // Passing null switches logging off again.
        delegate = logDelegate;
    }

    public static void verbose(String tag, String message) {
        // Reading the volatile field once means the null check and the call use the same delegate,
        // even if setDelegate runs in between.
        LogDelegate d = delegate;
        if (d != null) {
            d.verbose(tag, message, null);
        }
    }

    public static void debug(String tag, String message) {
        LogDelegate d = delegate;
        if (d != null) {
            d.debug(tag, message, null);
        }
    }

    public static void info(String tag, String message) {
        LogDelegate d = delegate;
        if (d != null) {
            d.info(tag, message, null);
        }
    }

    public static void warn(String tag, String message) {
        LogDelegate d = delegate;
        if (d != null) {
            d.warn(tag, message, null);
        }
    }

    public static void error(String tag, String message) {
        error(tag, message, null);
    }

    public static void error(String tag, String message, Throwable t) {
        LogDelegate d = delegate;
        if (d != null) {
            d.error(tag, message, t);
        }
    }
}
