/*
 * Writes each line straight to Android logcat; flush is empty because this class holds nothing
 * back.
 */
package com.tencent.component.utils;

import android.util.Log;

final class LogcatLogger
  implements LogPrinter
{
  @Override
  public void println(int priority, String tag, String message)
  {
    Log.println(priority, tag, message);
  }

  @Override
  public void flush()
  {
  }
}
