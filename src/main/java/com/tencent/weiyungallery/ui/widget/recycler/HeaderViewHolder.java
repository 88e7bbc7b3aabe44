/*
 * Holder for the header row, taking its context from the view.
 */
package com.tencent.weiyungallery.ui.widget.recycler;

import android.view.View;

public class HeaderViewHolder extends BaseViewHolder {
  public HeaderViewHolder(View itemView) {
    super(itemView.getContext(), itemView);
  }
}
