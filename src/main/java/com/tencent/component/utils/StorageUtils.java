/*
 * Reports whether external storage is mounted read-write and resolves app directories. External
 * storage is tried first, and internal storage is used when external yields nothing. The mount
 * state is cached in mediaState only after a media broadcast receiver has been registered on the
 * application context. That receiver calls refreshState on each mount, eject or removal event, so
 * the cache follows later changes. getDir calls getInternalDir only when getExternalDir returns
 * null. Creating a named subfolder is serialized on dirLock.
 */
package com.tencent.component.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Environment;

import java.io.File;

public final class StorageUtils
{
  /**
   * -1 means not cached yet; 0 is mounted read-write, 1 is read-only, 2 is any other state (see
   * queryMediaState).
   */
  private static int mediaState = -1;
  private static volatile boolean receiverRegistered = false;
  /**
   * Also serves as the lock that guards receiver registration.
   */
  private static final LazyValue<BroadcastReceiver, Void> mediaReceiver = new MediaReceiverLazy();
  private static final Object dirLock = new Object();

  public static boolean isAvailable(Context context)
  {
    return checkState(context);
  }

  private static boolean checkState(Context context)
  {
    // Only state 0 counts as available, so read-only storage reports false.
    if (mediaState != -1)
      return mediaState == 0;
    // Without a registered receiver, for example with a null context, the state is queried again
    // on every call.
    int state = queryMediaState();
    // cache the state only once a receiver keeps it up to date
    if (registerMediaReceiver(context))
      mediaState = state;
    return state == 0;
  }

  static void refreshState()
  {
    // Overwrites the cache with a fresh query on each media broadcast.
    mediaState = queryMediaState();
  }

  private static boolean registerMediaReceiver(Context context)
  {
    // Fast path without locking; the volatile flag makes a finished registration visible to other
    // threads.
    if (receiverRegistered)
      return true;
    // A missing context or application context skips registration and returns false, so the state
    // is not cached.
    if ((context == null) || (context.getApplicationContext() == null))
      return false;
    synchronized (mediaReceiver)
    {
      // Checks again under the lock so that two threads cannot register the receiver twice.
      if (receiverRegistered)
        return true;
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
      intentFilter.addAction("android.intent.action.MEDIA_EJECT");
      intentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
      intentFilter.addAction("android.intent.action.MEDIA_REMOVED");
      intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
      // Media broadcasts carry a file URI, and a filter with no data scheme would not match
      // intents that carry data.
      intentFilter.addDataScheme("file");
      // Registers on the application context, so the receiver is tied to the app rather than to
      // one component.
      context.getApplicationContext().registerReceiver(mediaReceiver.get(null), intentFilter);
      receiverRegistered = true;
      return true;
    }
  }

  private static int queryMediaState()
  {
    // Maps "mounted" to 0 and "mounted_ro" to 1; every other state string, such as "removed", maps
    // to 2.
    String localState = Environment.getExternalStorageState();
    if ("mounted".equals(localState))
      return 0;
    if ("mounted_ro".equals(localState))
      return 1;
    return 2;
  }

  public static String getDir(Context context, String name, boolean useCache)
  {
    String path = getExternalDir(context, name, useCache);
    if (path == null)
      path = getInternalDir(context, name, useCache);
    return path;
  }

  public static String getExternalDir(Context context, String name, boolean useCache)
  {
    String baseDir = getExternalBaseDir(context, useCache);
    if (baseDir == null)
      return null;
    // A null or empty name returns the base directory itself, and nothing is created.
    if (isBlank(name))
      return baseDir;
    File file = new File(baseDir + File.separator + name);
    // Fast path: skips the lock when the path already exists as a directory.
    if (!file.exists() || !file.isDirectory())
      synchronized (dirLock)
      {
        // A plain file at the path is deleted so that mkdirs can create a directory in its place;
        // mkdirs also creates any missing parents.
        if (!file.isDirectory())
        {
          file.delete();
          file.mkdirs();
        }
        else if (!file.exists())
        {
          file.mkdirs();
        }
      }
    // The absolute path is returned whatever the result of mkdirs.
    return file.getAbsolutePath();
  }

  public static String getExternalBaseDir(Context context, boolean useCache)
  {
    // Only read-write storage yields a base; otherwise null is returned, which makes getDir fall
    // back to internal storage.
    if (!isAvailable(context))
      return null;
    File file;
    // Mirrors getInternalBaseDir: false selects a cache directory, and true selects a "cache"
    // subfolder of a files directory.
    if (!useCache)
      file = ExternalDirs.getCacheDir(context, false);
    else
      file = ExternalDirs.getFilesDir(context, "cache", false);
    return file == null ? null : file.getAbsolutePath();
  }

  public static String getInternalDir(Context context, String name, boolean useCache)
  {
    String baseDir = getInternalBaseDir(context, useCache);
    // Returns the base without creating it, so the files/cache base is created only when a named
    // subfolder is requested.
    if (isBlank(name))
      return baseDir;
    File file = new File(baseDir + File.separator + name);
    if (!file.exists() || !file.isDirectory())
      synchronized (dirLock)
      {
        if (!file.isDirectory())
        {
          file.delete();
          file.mkdirs();
        }
        else if (!file.exists())
        {
          file.mkdirs();
        }
      }
    return file.getAbsolutePath();
  }

  public static String getInternalBaseDir(Context context, boolean useCache)
  {
    if (!useCache)
      return context.getCacheDir().getAbsolutePath();
    // For example, a files directory ending in /files gives a base ending in /files/cache.
    return context.getFilesDir().getAbsolutePath() + File.separator + "cache";
  }

  private static boolean isBlank(String text)
  {
    // Only null and the empty string count as blank; a name made of whitespace is used as given.
    if (text == null)
      return true;
    return text.length() == 0;
  }
}
