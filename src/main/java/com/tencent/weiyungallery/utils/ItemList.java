package com.tencent.weiyungallery.utils;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;

/**
 * A list kept in the callback's order: each change is reported to the callback (usually a
 * ListUpdateCallbackWrapper that tells a RecyclerView adapter). An added item that the callback
 * calls the same as one already held replaces it.
 */
public class ItemList<T> {
    /** Backing array; slots from size() on are null. */
    public T[] items;
    public final SortedItemCallback<T> callback;
    private int size;

    @SuppressWarnings("unchecked")
    public ItemList(Class<T> type, SortedItemCallback<T> callback) {
        this.callback = callback;
        this.items = (T[]) Array.newInstance(type, 10);
    }

    public int size() {
        return size;
    }

    public T get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        return items[index];
    }

    /** Position of the held item the callback calls the same, or -1. */
    public int indexOf(T item) {
        int low = 0;
        int high = size;
        while (low < high) {
            int middle = (low + high) >>> 1;
            int order = callback.compare(items[middle], item);
            if (order < 0) {
                low = middle + 1;
            } else if (order > 0) {
                high = middle;
            } else {
                return findSame(item, middle);
            }
        }
        return -1;
    }

    public void add(T item) {
        int low = 0;
        int high = size;
        while (low < high) {
            int middle = (low + high) >>> 1;
            int order = callback.compare(items[middle], item);
            if (order < 0) {
                low = middle + 1;
            } else if (order > 0) {
                high = middle;
            } else {
                int same = findSame(item, middle);
                if (same >= 0) {
                    T old = items[same];
                    items[same] = item;
                    if (!callback.areContentsTheSame(old, item)) {
                        callback.onChanged(same, 1);
                    }
                    return;
                }
                low = middle;
                break;
            }
        }
        insert(low, item);
    }

    public void addAll(Collection<T> newItems) {
        for (T item : newItems) {
            add(item);
        }
    }

    /** Puts the item at the given position, whatever the order says. */
    public void insert(int index, T item) {
        if (size == items.length) {
            items = Arrays.copyOf(items, size * 2);
        }
        System.arraycopy(items, index, items, index + 1, size - index);
        items[index] = item;
        size++;
        callback.onInserted(index, 1);
    }

    public boolean remove(T item) {
        int index = indexOf(item);
        if (index < 0) {
            return false;
        }
        System.arraycopy(items, index + 1, items, index, size - index - 1);
        items[--size] = null;
        callback.onRemoved(index, 1);
        return true;
    }

    public void clear() {
        if (size == 0) {
            return;
        }
        int count = size;
        Arrays.fill(items, 0, size, null);
        size = 0;
        callback.onRemoved(0, count);
    }

    /** Looks through the run of items that compare equal around position for the same item. */
    private int findSame(T item, int position) {
        for (int i = position; i >= 0 && callback.compare(items[i], item) == 0; i--) {
            if (callback.areItemsTheSame(items[i], item)) {
                return i;
            }
        }
        for (int i = position + 1; i < size && callback.compare(items[i], item) == 0; i++) {
            if (callback.areItemsTheSame(items[i], item)) {
                return i;
            }
        }
        return -1;
    }
}
