/*
 * Formats epoch milliseconds as timestamp strings. It reads the formatter from a ThreadLocal, so
 * concurrent callers each use their own instance.
 */
package com.tencent.component.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter
{
  private static final ThreadLocal<SimpleDateFormat> formatter = new DateFormatThreadLocal();

  public static String now()
  {
    return format(System.currentTimeMillis());
  }

  public static String format(long ms)
  {
    // The time is rendered in the JVM's default time zone.
    return formatter.get().format(new Date(ms));
  }
}
