/*
 * Receives the clicked item view and its position with the header offset removed.
 */
package com.tencent.weiyungallery.ui.widget.recycler;

import android.view.View;

public interface ItemClickListener {
  /**
   * 点击item回调
   */
  void onItemClick(View view, int position);
}
