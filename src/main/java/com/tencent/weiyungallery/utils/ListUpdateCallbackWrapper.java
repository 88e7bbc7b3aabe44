/*
 * Sorted-list callback base class that forwards each insert, remove, move and change to the
 * matching range notification on a RecyclerView adapter, leaving its other abstract callbacks to
 * subclasses. Positions and counts are passed through unchanged, so they must already be adapter
 * positions.
 */
package com.tencent.weiyungallery.utils;

import android.support.v7.widget.RecyclerView;

public abstract class ListUpdateCallbackWrapper<T2> extends SortedItemCallback<T2> {

    protected RecyclerView.Adapter delegate;

    public ListUpdateCallbackWrapper(RecyclerView.Adapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onInserted(int position, int count) {
        delegate.notifyItemRangeInserted(position, count);
    }

    @Override
    public void onRemoved(int position, int count) {
        delegate.notifyItemRangeRemoved(position, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        delegate.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onChanged(int position, int count) {
        delegate.notifyItemRangeChanged(position, count);
    }
}
