/*
 * Runnable that asks the activity's album fragment to refresh the host, which reloads data and
 * returns to select mode 0.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

class DelayedRefreshTask implements Runnable {

  final NewShareAlbumActivity activity;

  DelayedRefreshTask(NewShareAlbumActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.albumFragment.refreshActivity();
  }
}
