/*
 * Detects the main thread by comparing the current thread with the main looper's thread. It runs
 * work there, or posts it through a Handler bound to the main looper.
 */
package com.tencent.component.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.WeakHashMap;

public final class ThreadUtils
{
  private static Thread mainThread = Looper.getMainLooper().getThread();
  private static Handler mainHandler = new Handler(Looper.getMainLooper());
  private static final WeakHashMap<Looper, Object> looperCache = new WeakHashMap<>();

  public static void postToMain(Runnable runnable)
  {
    // Always queues the runnable, even when called on the main thread, so it runs after the
    // current message has been handled.
    mainHandler.post(runnable);
  }

  public static void runOnMain(Runnable runnable)
  {
    // On the main thread the runnable runs synchronously before runOnMain returns; from any other
    // thread it is posted and runs later.
    if (isMainThread())
    {
      runnable.run();
      return;
    }
    postToMain(runnable);
  }

  public static boolean isMainThread()
  {
    return mainThread == Thread.currentThread();
  }
}
