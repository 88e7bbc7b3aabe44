package com.tencent.weiyungallery.utils;

import android.support.v7.widget.dv;

/**
 * Forwards each insert, remove, move and change to the delegate with the same arguments.
 */
public abstract class ListUpdateCallbackWrapper<T2> extends SortedItemCallback<T2> {

    protected dv delegate;

    public ListUpdateCallbackWrapper(dv delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onInserted(int position, int count) {
        delegate.c(position, count);
    }

    @Override
    public void onRemoved(int position, int count) {
        delegate.d(position, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        delegate.b(fromPosition, toPosition);
    }

    @Override
    public void onChanged(int position, int count) {
        delegate.a(position, count);
    }
}
