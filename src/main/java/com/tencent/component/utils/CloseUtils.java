/*
 * Offers one quiet close helper for streams and cursors.
 */
package com.tencent.component.utils;

import java.io.Closeable;

public final class CloseUtils
{
  /**
   * Closes a stream or cursor, ignoring null and any failure.
   */
  public static void closeQuietly(Closeable closeable)
  {
    if (closeable == null)
      return;
    try
    {
      // Catches Exception, not only IOException, so a runtime exception thrown by close is
      // swallowed too.
      closeable.close();
    }
    catch (Exception e)
    {
      // ignore
    }
  }
}
