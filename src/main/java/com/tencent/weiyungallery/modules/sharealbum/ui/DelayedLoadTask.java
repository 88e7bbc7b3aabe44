/*
 * Runnable that refreshes the host activity through the fragment; ShareAlbumFragment.onRefresh
 * posts it with a one-second delay.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

class DelayedLoadTask implements Runnable {

  final ShareAlbumFragment fragment;

  DelayedLoadTask(ShareAlbumFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.refreshActivity();
  }
}
