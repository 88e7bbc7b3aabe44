/*
 * Holder type that SelectableAdapter subclasses return for data rows.
 */
package com.tencent.weiyungallery.ui.widget.recycler;

import android.view.View;

public class SelectableItemViewHolder extends BaseViewHolder {
  public SelectableItemViewHolder(View itemView) {
    super(itemView.getContext(), itemView);
  }
}
