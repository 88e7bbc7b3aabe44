/*
 * Lazily builds the media-state receiver once per instance and passes itself as the receiver's
 * owner.
 */
package com.tencent.component.utils;

import android.content.BroadcastReceiver;

final class MediaReceiverLazy extends LazyValue<BroadcastReceiver, Void>
{
  @Override
  protected BroadcastReceiver create(Void param)
  {
    return new MediaStateReceiver(this);
  }
}
