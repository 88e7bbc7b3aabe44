/*
 * Builds a value once, on the first get, using double-checked locking; volatile makes the stored
 * value visible to other threads. If create returns null, nothing is cached.
 */
package com.tencent.component.utils;

public abstract class LazyValue<T, P>
{
  private volatile T value;

  public final T get(P param)
  {
    if (this.value == null)
      synchronized (this)
      {
        // Checks again under the lock, because another thread may have created the value while
        // this one waited.
        if (this.value == null)
          this.value = create(param);
      }
    return this.value;
  }

  protected abstract T create(P param);
}
