/*
 * Header click listener that reads the adapter's current headerClickListener at click time and
 * passes it the adapter's headerView.
 */
package com.tencent.weiyungallery.ui.widget.recycler;

import android.view.View;

class HeaderClickHandler implements View.OnClickListener {
   final BaseRecyclerAdapter adapter;

   HeaderClickHandler(BaseRecyclerAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View v) {
    adapter.headerClickListener.onHeaderClick(adapter.headerView);
  }
}
