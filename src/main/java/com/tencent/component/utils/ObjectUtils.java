/*
 * Provides null-tolerant equals and hashCode helpers, plus a shared serializable Null marker
 * instance.
 */
package com.tencent.component.utils;

import java.io.Serializable;

public final class ObjectUtils
{
  public static final Null NULL = new Null();

  public static boolean nullSafeEquals(Object o1, Object o2)
  {
    // Two nulls are equal; null never equals a non-null object.
    return o1 == null ? o2 == null : o1.equals(o2);
  }

  public static int nullSafeHashCode(Object obj)
  {
    // Null hashes to 0, matching the result for a missing value.
    return obj == null ? 0 : obj.hashCode();
  }

  public static final class Null
    implements Serializable
  {
    private static final long serialVersionUID = -8403296043845645186L;

    Null()
    {
    }
  }
}
