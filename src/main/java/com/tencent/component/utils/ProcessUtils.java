/*
 * Finds the current process name by matching this pid against ActivityManager's list of running
 * processes. It decides whether this is the main process by comparing that name with the
 * application's declared process name. Both results are cached in volatile fields behind
 * double-checked locking, so the system query normally runs once per process. isMainProcess takes
 * mainLock and then nameLock, while getProcessName takes only nameLock, so the two locks are
 * always acquired in the same order.
 */
package com.tencent.component.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class ProcessUtils
{
  private static volatile String processName = null;
  private static final Object nameLock = new Object();
  private static volatile Boolean isMainProcessCache = null;
  private static final int[] emptyArray = new int[0];
  private static final Object mainLock = new Object();

  public static String getProcessName(Context context)
  {
    // Copies the volatile field to a local, so the fast path reads it only once.
    String _processName = processName;
    if (_processName != null)
      return _processName;
    synchronized (nameLock)
    {
      // Checks again under the lock, because another thread may have filled the name while this
      // one waited.
      if (processName != null)
        return processName;
      // A null result is stored, but it still counts as not cached, so the next call queries
      // again.
      processName = queryProcessName(context);
      return processName;
    }
  }

  public static boolean isMainProcess(Context context)
  {
    Boolean __isMainProcessCache = isMainProcessCache;
    if (__isMainProcessCache != null)
      return __isMainProcessCache.booleanValue();
    synchronized (mainLock)
    {
      if (isMainProcessCache != null)
        return isMainProcessCache.booleanValue();
      String localProcessName = getProcessName(context);
      // An unknown name yields false without caching, so a later call can try again.
      if (localProcessName == null)
        return false;
      // A component declared with a separate process, such as pkg:remote, has a name that differs
      // from the default and caches false.
      isMainProcessCache = Boolean.valueOf(localProcessName.equals(context.getApplicationInfo().processName));
      return isMainProcessCache.booleanValue();
    }
  }

  private static String queryProcessName(Context context)
  {
    int myPid = android.os.Process.myPid();
    // The string "activity" is the value of Context.ACTIVITY_SERVICE.
    ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
    List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
    // Without a process list the name stays unknown, and null is returned.
    if (runningProcesses == null || runningProcesses.size() <= 0)
      return null;
    for (Object object : runningProcesses)
    {
      android.app.ActivityManager.RunningAppProcessInfo processInfo = (android.app.ActivityManager.RunningAppProcessInfo)object;
      // Skips null entries; the first entry whose pid matches supplies the name.
      if (processInfo != null && processInfo.pid == myPid)
      {
        return processInfo.processName;
      }
    }
    return null;
  }
}
