/*
 * Routes log lines from the GLog library into the app Logger under one fixed tag. The name,
 * message and throwable are joined into a single string.
 */
package com.tencent.weiyungallery.utils;

import corona.graffito.GLog;

public class GLogPrinter implements GLog.Printer {

    @Override
    public void println(GLog.Level level, String name, String message, Throwable tr) {
        switch (level) {
            case VERBOSE:
                Logger.logVerbose("griffitolog", "name : " + name + "  message : " + message + " throwable : " + tr);
                break;
            // Logger has no assert level, so ASSERT is written at info level.
            case ASSERT:
                Logger.logInfo("griffitolog", "name : " + name + "  message : " + message + " throwable : " + tr);
                break;
            case DEBUG:
                Logger.logDebug("griffitolog", "name : " + name + "  message : " + message + " throwable : " + tr);
                break;
            case INFO:
                Logger.logInfo("griffitolog", "name : " + name + "  message : " + message + " throwable : " + tr);
                break;
            case WARN:
                Logger.logWarn("griffitolog", "name : " + name + "  message : " + message + " throwable : " + tr);
                // For WARN and ERROR the stack trace is also printed to standard error, because
                // the logged string only holds the throwable's toString, or "null".
                if (tr != null) {
                    tr.printStackTrace();
                }
                break;
            case ERROR:
                Logger.logError("griffitolog", "name : " + name + "  message : " + message + " throwable : " + tr);
                if (tr != null) {
                    tr.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
