/*
 * Receives log lines as an android priority, a tag and a message; flush lets an implementation
 * push out pending output.
 */
package com.tencent.component.utils;

public abstract interface LogPrinter
{
  public abstract void println(int priority, String tag, String message);

  public abstract void flush();
}
