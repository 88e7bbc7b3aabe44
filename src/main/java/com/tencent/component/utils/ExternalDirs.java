/*
 * Finds the app's cache and files directories on external storage, optionally falling back to the
 * internal ones.
 */
package com.tencent.component.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's directories on external storage; null when it is not usable, unless internal storage
 * may stand in.
 */
public final class ExternalDirs
{
  public static File getCacheDir(Context context, boolean orInternal)
  {
    File dir = context.getExternalCacheDir();
    // getExternalCacheDir returns null when external storage can't be used; the internal cache is
    // used only then, and only when orInternal is true.
    if (dir == null && orInternal)
      dir = context.getCacheDir();
    return dir;
  }

  public static File getFilesDir(Context context, String type, boolean orInternal)
  {
    File dir = context.getExternalFilesDir(type);
    if (dir == null && orInternal)
      dir = type == null ? context.getFilesDir() : new File(context.getFilesDir(), type);
    return dir;
  }
}
