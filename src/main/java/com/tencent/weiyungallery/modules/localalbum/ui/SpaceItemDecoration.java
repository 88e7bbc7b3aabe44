/*
 * Adds a top offset of 15 dp above each item of the album list. The offset is converted to pixels
 * with the fragment's activity on every offset request.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.weiyungallery.utils.DensityUtils;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
  final EventAlbumFragment fragment;

  public SpaceItemDecoration(EventAlbumFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.top = DensityUtils.dpToPx(fragment.getActivity(), 15.0F);
  }
}
