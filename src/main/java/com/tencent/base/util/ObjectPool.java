/*
 * Holds recycled objects for reuse, with obtain and recycle synchronized on the pool so threads
 * can share one instance.
 */
package com.tencent.base.util;

import java.util.ArrayDeque;

/**
 * Keeps up to capacity recycled objects; obtain returns null when none is left.
 */
public class ObjectPool {
    private final ArrayDeque<Object> items;
    private final int capacity;

    public ObjectPool(int capacity) {
        this.capacity = capacity;
        items = new ArrayDeque<Object>(capacity);
    }

    public synchronized Object obtain() {
        // push and poll both work at the head of the deque, so the most recently recycled object
        // comes out first.
        return items.poll();
    }

    public synchronized void recycle(Object item) {
        // Once capacity objects are held, more are dropped for the garbage collector, and capacity
        // 0 keeps nothing; ArrayDeque rejects null, so recycle(null) throws when there is room.
        if (items.size() < capacity) {
            items.push(item);
        }
    }
}
