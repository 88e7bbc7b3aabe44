/*
 * Throws AssertionError on a false condition, even when JVM assertions are disabled.
 */
package com.tencent.component.utils;

public final class Assertions
{
  public static void assertTrue(boolean condition)
  {
    if (!condition)
      throw new AssertionError();
  }
}
