/*
 * Holder type that BaseRecyclerAdapter subclasses return for data rows.
 */
package com.tencent.weiyungallery.ui.widget.recycler;

import android.view.View;

public class ItemViewHolder extends BaseViewHolder {
  public ItemViewHolder(View itemView) {
    super(itemView.getContext(), itemView);
  }
}
