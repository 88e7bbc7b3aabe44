package com.tencent.weiyungallery.ui.widget.recycler;

import android.view.View;

/**
 * Called when a SelectableAdapter's header row is clicked.
 */
public interface HeaderClickCallback {
  /**
   * Header view clicked.
   *
   * @param header the clicked header view instance
   */
  void onHeaderClick(View header);
}
