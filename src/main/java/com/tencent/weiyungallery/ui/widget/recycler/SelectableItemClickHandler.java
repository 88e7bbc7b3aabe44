/*
 * Reports an item click to the adapter's itemClickCallback with the header offset removed, e.g.
 * adapter position 3 with a header becomes item position 2.
 */
package com.tencent.weiyungallery.ui.widget.recycler;

import android.view.View;

class SelectableItemClickHandler implements View.OnClickListener {
    final int position;
    final SelectableAdapter adapter;

    SelectableItemClickHandler(SelectableAdapter adapter, int position) {
    this.position = position;
    this.adapter = adapter;
  }

  @Override
  public void onClick(View v) {
    adapter.itemClickCallback.onItemClick(v, position - adapter.getHeaderCount());
  }
}
