/*
 * Provides one process-wide instance that, when started in a debuggable app, turns on StrictMode
 * checks that only log what they detect.
 */
package com.tencent.component.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.StrictMode;

/**
 * In a debuggable build, logs slow or leaky calls (StrictMode) once started.
 */
public final class DebugTool
{
  /**
   * volatile so the double-checked getInstance publishes a fully built object to other threads.
   */
  private static volatile DebugTool instance;

  private final Context context;

  private DebugTool(Context context)
  {
    // Keeps the application context, so an Activity passed in is not held by the singleton.
    this.context = context.getApplicationContext();
  }

  /**
   * Only the first call's context is used; later calls return the same instance, whatever they
   * pass.
   */
  public static DebugTool getInstance(Context context)
  {
    if (instance == null)
      synchronized (DebugTool.class)
      {
        if (instance == null)
          instance = new DebugTool(context);
      }
    return instance;
  }

  public void start()
  {
    if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0)
      return;
    // The thread policy covers only the thread that calls start; the VM policy covers the whole
    // process.
    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
  }
}
