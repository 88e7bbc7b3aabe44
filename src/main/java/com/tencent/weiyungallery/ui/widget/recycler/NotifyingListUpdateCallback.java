/*
 * Forwards the list change callbacks of the SortedItemCallback it extends to a RecyclerView
 * adapter as notify calls for the matching range. Positions are forwarded unchanged, with no
 * header offset added. The enabled flag lets a caller mute notifications during bulk changes, as
 * SelectableAdapter.setItems does before calling notifyDataSetChanged once.
 */
package com.tencent.weiyungallery.ui.widget.recycler;

import android.support.v7.widget.RecyclerView;

import com.tencent.weiyungallery.utils.SortedItemCallback;

/**
 * {@link SortedItemCallback} that changes the adapter according to changes in the list.
 */
public abstract class NotifyingListUpdateCallback<T2> extends SortedItemCallback<T2> {
  protected RecyclerView.Adapter adapter;
  /**
   * While false, every callback is dropped, so the adapter must be refreshed some other way
   * afterwards.
   */
  protected boolean enabled = true;

  public NotifyingListUpdateCallback(RecyclerView.Adapter adapter) {
    this.adapter = adapter;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public void onInserted(int position, int count) {
    if (enabled)
      adapter.notifyItemRangeInserted(position, count);
  }

  @Override
  public void onRemoved(int position, int count) {
    if (enabled)
      adapter.notifyItemRangeRemoved(position, count);
  }

  @Override
  public void onMoved(int fromPosition, int toPosition) {
    if (enabled)
      adapter.notifyItemMoved(fromPosition, toPosition);
  }

  @Override
  public void onChanged(int position, int count) {
    if (enabled)
      adapter.notifyItemRangeChanged(position, count);
  }


}
