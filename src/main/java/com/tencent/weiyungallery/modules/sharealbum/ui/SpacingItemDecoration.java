/*
 * Gives each grid cell a 2-pixel margin on every side, except adapter position 0 and views whose
 * position is unknown (-1), which get none.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

  final ShareAlbumFragment fragment;

  public SpacingItemDecoration(ShareAlbumFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int index = parent.getChildAdapterPosition(view);
    if (index > 0) {
      outRect.top = 2;
      outRect.bottom = 2;
      outRect.left = 2;
      outRect.right = 2;
    }
  }
}
