/*
 * Callback that BaseRecyclerAdapter, through HeaderClickHandler, calls with its header view.
 */
package com.tencent.weiyungallery.ui.widget.recycler;

import android.view.View;

public interface HeaderClickListener {
  /**
   * 点击header回调
   */
  void onHeaderClick(View header);
}
