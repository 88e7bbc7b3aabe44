/*
 * Base holder for every row type here, keeping the given Context alongside the item view.
 */
package com.tencent.weiyungallery.ui.widget.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
  private Context context;

  protected BaseViewHolder(Context context, View v) {
    super(v);
    this.context = context;
  }
}
