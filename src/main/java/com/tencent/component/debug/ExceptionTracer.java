/*
 * After install it is the process's default uncaught-exception handler and offers each crash to
 * the registered handlers in the order they were added. The first handler to return true ends the
 * handling. If no handler claims the exception, it goes on to whatever handler was the default
 * before.
 */
package com.tencent.component.debug;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Default uncaught-exception handler that offers each exception to the added handlers in order;
 * one nobody handles goes on to the handler installed before.
 */
public final class ExceptionTracer implements Thread.UncaughtExceptionHandler
{
  private static final ExceptionTracer INSTANCE = new ExceptionTracer();

  /**
   * Copy-on-write, so handlers can be added from any thread while a crash is being dispatched; the
   * loop walks a snapshot.
   */
  private final List<ExceptionHandler> handlers = new CopyOnWriteArrayList<ExceptionHandler>();
  /**
   * volatile because install and uncaughtException can run on different threads.
   */
  private volatile Thread.UncaughtExceptionHandler previous;

  public static ExceptionTracer getInstance()
  {
    return INSTANCE;
  }

  public synchronized void install(Context context)
  {
    Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
    // Stops a second install from storing this as previous, which would send an unclaimed
    // exception back into this method again and again.
    if (current == this)
      return;
    previous = current;
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  public void addHandler(ExceptionHandler handler)
  {
    handlers.add(handler);
  }

  @Override
  public void uncaughtException(Thread thread, Throwable throwable)
  {
    for (ExceptionHandler handler : handlers)
    {
      if (handler.handleException(throwable))
        return;
    }
    // Read once into a local so the null check and the call see the same handler; when previous is
    // null, the exception goes no further.
    Thread.UncaughtExceptionHandler next = previous;
    if (next != null)
      next.uncaughtException(thread, throwable);
  }
}
