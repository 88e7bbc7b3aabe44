package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ed;
import android.support.v7.widget.er;
import android.view.View;

public class SpacingItemDecoration extends ed {

  final ShareAlbumFragment fragment;

  public SpacingItemDecoration(ShareAlbumFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void a(Rect outRect, View view, RecyclerView parent, er state) {
    // The item at index 0 gets no spacing; every later item gets 2 pixels on each side.
    int index = parent.d(view);
    if (index > 0) {
      outRect.top = 2;
      outRect.bottom = 2;
      outRect.left = 2;
      outRect.right = 2;
    }
  }
}
