/*
 * Makes the adapter's last position span the full grid row and every other position one span; e.g.
 * with 10 items and 3 spans, position 9 gets 3.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.support.v7.widget.GridLayoutManager;

class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

  final ShareAlbumFragment activity;

  final GridLayoutManager layoutManager;

  SpanSizeLookup(final ShareAlbumFragment activity, final GridLayoutManager layoutManager) {
    this.activity = activity;
    this.layoutManager = layoutManager;
  }

  // the last position (footer) spans the full row
  @Override
  public int getSpanSize(final int position) {
    return position == activity.photoAdapter.getItemCount() - 1 ? layoutManager.getSpanCount() : 1;
  }
}
