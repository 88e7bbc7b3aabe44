/*
 * Forwards a header click to SelectableAdapter's headerClickCallback with its headerView, reading
 * both when the click happens.
 */
package com.tencent.weiyungallery.ui.widget.recycler;

import android.view.View;

class SelectableHeaderClickHandler implements View.OnClickListener {
    final SelectableAdapter adapter;

    SelectableHeaderClickHandler(SelectableAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View v) {
    adapter.headerClickCallback.onHeaderClick(adapter.headerView);
  }
}
