/*
 * Gives each thread its own SimpleDateFormat, because that class holds mutable state and must not
 * be shared across threads.
 */
package com.tencent.component.utils;

import java.text.SimpleDateFormat;

final class DateFormatThreadLocal extends ThreadLocal<SimpleDateFormat>
{
  @Override
  protected SimpleDateFormat initialValue()
  {
    return createFormat();
  }

  protected SimpleDateFormat createFormat()
  {
    // Uses underscores and hyphens instead of spaces and colons.
    return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS");
  }
}
