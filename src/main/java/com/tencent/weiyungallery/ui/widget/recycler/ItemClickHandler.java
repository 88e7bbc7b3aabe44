/*
 * Click listener that reports a position relative to the data by subtracting the header count from
 * the adapter position captured at bind, e.g. adapter position 4 with a header reports 3.
 */
package com.tencent.weiyungallery.ui.widget.recycler;

import android.view.View;

class ItemClickHandler implements View.OnClickListener {
    final int position;
    final BaseRecyclerAdapter adapter;

    ItemClickHandler(BaseRecyclerAdapter adapter, int position) {
    this.position = position;
    this.adapter = adapter;
  }

  @Override
  public void onClick(View v) {
    adapter.itemClickListener.onItemClick(v, position - adapter.getHeaderCount());
  }
}
