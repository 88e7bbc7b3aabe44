/*
 * Static logging facade for the compressor: each level method forwards to the installed
 * CompressLogger, or to android.util.Log when none is set. A message is emitted only when its
 * level number (1 verbose to 5 error) is at least the current level. Without a logger the level is
 * 1, so every message reaches Log. Short overloads fill in the fixed tag and a null throwable.
 */
package com.tencent.weiyun.compressor.log;

import android.util.Log;

import com.tencent.weiyun.compressor.CompressLogger;

/**
 * 日志工具类
 */
public class CompressLog {

    private static final String TAG = "compress-service";
    /**
     * Static and shared by all callers; each call reads it separately for the level check and for
     * dispatch.
     */
    private static CompressLogger logger;

    public static void setLogger(CompressLogger logger) {
        CompressLog.logger = logger;
    }

    // Levels: 1 verbose, 2 debug, 3 info, 4 warn, 5 error
    private static int getLevel() {
        return logger != null ? logger.getLevel() : 1;
    }

    public static void verbose(String msg) {
        verbose(TAG, msg, null);
    }

    public static void verbose(String tag, String msg, Throwable e) {
        // Each method compares its own level with the current one. For example, with a logger at
        // level 3, verbose and debug are dropped while info, warn and error pass.
        if (1 >= getLevel()) {
            if (logger != null) {
                logger.verbose(tag, msg, e);
            } else {
                Log.v(tag, msg, e);
            }
        }
    }

    public static void debug(String msg) {
        debug(TAG, msg, null);
    }

    public static void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable e) {
        if (2 >= getLevel()) {
            if (logger != null) {
                logger.debug(tag, msg, e);
            } else {
                Log.d(tag, msg, e);
            }
        }
    }

    public static void info(String msg) {
        info(TAG, msg, null);
    }

    public static void info(String tag, String msg, Throwable e) {
        if (3 >= getLevel()) {
            if (logger != null) {
                logger.info(tag, msg, e);
            } else {
                Log.i(tag, msg, e);
            }
        }
    }

    public static void warn(String msg) {
        warn(TAG, msg, null);
    }

    public static void warn(String tag, String msg, Throwable e) {
        if (4 >= getLevel()) {
            if (logger != null) {
                logger.warn(tag, msg, e);
            } else {
                Log.w(tag, msg, e);
            }
        }
    }

    public static void error(String msg) {
        error(TAG, msg, null);
    }

    public static void error(String msg, Throwable e) {
        error(TAG, msg, e);
    }

    public static void error(String tag, String msg, Throwable e) {
        if (5 >= getLevel()) {
            if (logger != null) {
                logger.error(tag, msg, e);
            } else {
                Log.e(tag, msg, e);
            }
        }
    }
}
