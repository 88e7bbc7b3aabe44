/*
 * Wraps another SortedItemCallback and merges runs of insert, remove or change notifications into
 * single range calls on it. compare and both equality checks pass straight through. Pending work
 * is held in state, start and count. An event that cannot extend the pending range first flushes
 * it, so the delegate still sees events in their original order. Callers must invoke flush when a
 * batch ends, or the last range is never delivered.
 */
package com.tencent.weiyungallery.utils;

public class BatchedCallback<T2>
        extends SortedItemCallback<T2> {
    public BatchedCallback(SortedItemCallback<T2> delegate) {
        this.delegate = delegate;
    }

    final SortedItemCallback<T2> delegate;
    int state = TYPE_NONE;
    int start = -1;
    int count = -1;

    static final int TYPE_NONE = 0;
    static final int TYPE_INSERT = 1;
    static final int TYPE_REMOVE = 2;
    static final int TYPE_CHANGE = 3;

    @Override
    public int compare(T2 item1, T2 item2) {
        return delegate.compare(item1, item2);
    }

    @Override
    public void onInserted(int position, int count) {
        // Merges when the new block lands inside the pending inserted range or right at its end.
        // For example, insert(5,2) then insert(7,1) becomes one insert(5,3).
        if (state == TYPE_INSERT &&
            position >= start &&
            position <= start + this.count) {
            this.count += count;
            start = Math.min(position, start);
        } else {
            flush();
            start = position;
            this.count = count;
            state = TYPE_INSERT;
        }
    }

    @Override
    public void onRemoved(int position, int count) {
        // Removals merge only at the same position, because each removal shifts later items down.
        // For example, remove(3,1) then remove(3,2) becomes remove(3,3).
        if (state == TYPE_REMOVE &&
            start == position) {
            this.count += count;
        } else {
            flush();
            start = position;
            this.count = count;
            state = TYPE_REMOVE;
        }
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        flush();
        delegate.onMoved(fromPosition, toPosition);
    }

    @Override
    public void onChanged(int position, int count) {
        if (state == TYPE_CHANGE &&
            !(position > start + this.count || position + count < start)) {
            int previousEnd = start + this.count;
            start = Math.min(position, start);
            this.count = Math.max(previousEnd, position + count) - start;
        } else {
            flush();
            start = position;
            this.count = count;
            state = TYPE_CHANGE;
        }
    }

    @Override
    public boolean areContentsTheSame(T2 oldItem, T2 newItem) {
        return delegate.areContentsTheSame(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame(T2 item1, T2 item2) {
        return delegate.areItemsTheSame(item1, item2);
    }

    /**
     * This method dispatches any pending event notifications to the wrapped Callback.
     * You <b>must</b> always call this method after the Callback indicates that
     * it has finished processing the data changes.
     */
    public void flush() {
        if (state == TYPE_NONE) {
            return;
        }
        switch (state) {
            case TYPE_INSERT:
                delegate.onInserted(start, count);
                break;
            case TYPE_REMOVE:
                delegate.onRemoved(start, count);
                break;
            case TYPE_CHANGE:
                delegate.onChanged(start, count);
                break;
        }
        state = TYPE_NONE;
    }
}
