/*
 * Click handler that asks its EventAlbumDetailActivity to upload the selected items, whichever
 * view raised the click.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.view.View;

class EventAlbumDetailClickListener implements View.OnClickListener {
  final EventAlbumDetailActivity activity;

  EventAlbumDetailClickListener(EventAlbumDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.uploadSelected();
  }
}
