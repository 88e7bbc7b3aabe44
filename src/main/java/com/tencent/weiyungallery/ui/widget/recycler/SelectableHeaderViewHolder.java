/*
 * Holder that SelectableAdapter creates for its header row, using the view's context.
 */
package com.tencent.weiyungallery.ui.widget.recycler;

import android.view.View;

public class SelectableHeaderViewHolder extends BaseViewHolder {
  public SelectableHeaderViewHolder(View itemView) {
    super(itemView.getContext(), itemView);
  }
}
