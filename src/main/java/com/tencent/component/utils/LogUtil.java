/*
 * Sends a tag and message to Logger at info level.
 */
package com.tencent.component.utils;

public final class LogUtil
{
  public static void log(String tag, String message)
  {
    Logger.info(tag, message);
  }
}
