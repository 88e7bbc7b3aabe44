package com.tencent.weiyungallery.utils;

import java.util.Comparator;

/**
 * Comparator plus list-change notifications. Positions are list indexes, and counts are item
 * counts.
 */
public abstract class SortedItemCallback<T2> implements Comparator<T2> {

    /**
     * Called when an item range is inserted at position.
     */
    public abstract void onInserted(int position, int count);

    /**
     * Identity check, as distinct from areContentsTheSame, which compares what an item shows.
     */
    public abstract boolean areItemsTheSame(T2 item1, T2 item2);

    /**
     * Called when an item range is removed.
     *
     * @param position The start position of the removed range.
     * @param count    The number of items removed.
     */
    public abstract void onRemoved(int position, int count);

    /**
     * Returns true if the contents of the items are the same or false if they are different.
     *
     * @param oldItem The previous representation of the object, before the
     *                update.
     * @param newItem The new object that replaces the old one.
     * @return True if the contents of the items are the same or false if they are different.
     */
    public abstract boolean areContentsTheSame(T2 oldItem, T2 newItem);

    /**
     * Called when an item changes its position in the list.
     *
     * @param fromPosition The previous position of the item before the move.
     * @param toPosition   The new position of the item.
     */
    public abstract void onMoved(int fromPosition, int toPosition);

    @Override
    public abstract int compare(T2 item1, T2 item2);

    /**
     * Called when an item range is changed.
     *
     * @param position The start position of the changed range.
     * @param count    The number of items changed.
     */
    public abstract void onChanged(int position, int count);
}
