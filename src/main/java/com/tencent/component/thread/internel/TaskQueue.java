/*
 * Declares a Queue subtype that adds no methods of its own.
 */
package com.tencent.component.thread.internel;

import java.util.Queue;

public abstract interface TaskQueue<E>
  extends Queue<E>
{
}
