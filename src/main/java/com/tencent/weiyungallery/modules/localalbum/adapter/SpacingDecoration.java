/*
 * Adds spacing around album detail list items by asking the adapter for each child's view type and
 * filling the offsets rectangle in pixels.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration
  extends RecyclerView.ItemDecoration
{
  final EventAlbumDetailAdapter adapter;
  
  public SpacingDecoration(EventAlbumDetailAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
  {
    int i = parent.getChildAdapterPosition(view);
    adapter.photos.size();
    i = adapter.getItemViewType(i);
    // Types -1004 and -1001 get 2 px on every side, so neighbouring cells end up 4 px apart; type
    // -1000 gets 28 px below it only; every other type keeps a zero offset.
    switch (i)
    {
    case -1004: 
      outRect.top = 2;
      outRect.bottom = 2;
      outRect.left = 2;
      outRect.right = 2;
      break;
    case -1001: 
      outRect.top = 2;
      outRect.bottom = 2;
      outRect.left = 2;
      outRect.right = 2;
      break;
    case -1000: 
      outRect.bottom = 28;
      break;
    default: 
      break;
    }
  }
}
