/*
 * Broadcast receiver that re-reads the external storage state whenever a matching media intent
 * arrives. This keeps the value that StorageUtils caches current.
 */
package com.tencent.component.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MediaStateReceiver extends BroadcastReceiver
{
  final MediaReceiverLazy owner;

  MediaStateReceiver(MediaReceiverLazy owner)
  {
    this.owner = owner;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    StorageUtils.refreshState();
  }
}
