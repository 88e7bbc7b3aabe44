package com.tencent.weiyungallery.ui.widget.recycler;

import android.view.View;

/**
 * Position excludes the header; it is the adapter position minus getHeaderCount().
 */
public interface ItemClickCallback {
  /**
   * Item view clicked.
   *
   * @param view the clicked view instance
   * @param position position based on managed items, not including header(s)
   */
  void onItemClick(View view, int position);
}
