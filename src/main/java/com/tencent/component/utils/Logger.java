/*
 * Provides a static logging facade that routes every call through one LogPrinter held in a
 * volatile field, which starts as a logcat printer. The priority numbers match android.util.Log: 3
 * debug, 4 info, 5 warn, 6 error. The debug and warn variants append the throwable's stack trace
 * after a newline.
 */
package com.tencent.component.utils;

import android.util.Log;

public final class Logger
{
  private static final LogPrinter DEFAULT_LOGGER = new LogcatLogger();
  /**
   * Volatile, so a printer stored by one thread is seen by threads logging afterwards.
   */
  private static volatile LogPrinter sLogger = DEFAULT_LOGGER;

  public static void debug(String tag, String message, Throwable exception)
  {
    // Log.getStackTraceString gives empty text for a null throwable, so the message then ends with
    // a bare newline.
    println(3, tag, message + '\n' + stackTraceOf(exception));
  }

  public static void info(String tag, String message)
  {
    println(4, tag, message);
  }

  public static void warn(String tag, String message, Throwable exception)
  {
    println(5, tag, message + '\n' + stackTraceOf(exception));
  }

  public static void error(String tag, String message)
  {
    println(6, tag, message);
  }

  public static void println(int priority, String tag, String message)
  {
    getLogger().println(priority, tag, message);
  }

  public static void flush()
  {
    getLogger().flush();
  }

  private static LogPrinter getLogger()
  {
    // Reads the volatile field once, so the null check and the returned printer are the same
    // object.
    LogPrinter logger = sLogger;
    // Falls back to logcat if sLogger was set to null, so callers never receive a null printer.
    return logger == null ? DEFAULT_LOGGER : logger;
  }

  private static String stackTraceOf(Throwable exception)
  {
    return Log.getStackTraceString(exception);
  }
}
