/*
 * Holder that SelectableAdapter creates for its footer row, using the view's context.
 */
package com.tencent.weiyungallery.ui.widget.recycler;

import android.view.View;

public class SelectableFooterViewHolder extends BaseViewHolder {
  public SelectableFooterViewHolder(View itemView) {
    super(itemView.getContext(), itemView);
  }
}
