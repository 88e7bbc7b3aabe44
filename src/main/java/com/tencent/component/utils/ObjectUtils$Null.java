package com.tencent.component.utils;

import java.io.Serializable;

/**
 * Serializable marker type; instances are only created within this package.
 */
public final class ObjectUtils$Null
  implements Serializable
{
  private static final long serialVersionUID = -8403296043845645186L;

  ObjectUtils$Null()
  {
  }
}
