/*
 * Holder for footer and paging rows, taking its context from the view.
 */
package com.tencent.weiyungallery.ui.widget.recycler;

import android.view.View;

public class FooterViewHolder extends BaseViewHolder {
  public FooterViewHolder(View itemView) {
    super(itemView.getContext(), itemView);
  }
}
