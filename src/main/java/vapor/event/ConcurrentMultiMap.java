package vapor.event;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Maps each key to a copy-on-write list; the read/write lock guards only the key map, while the
 * lists handle their own concurrency.
 */
public class ConcurrentMultiMap<K, V> {

    private HashMap<K, CopyOnWriteArrayList<V>> map;
    private ReadWriteLock rwLock;
    private Lock readLock;
    private Lock writeLock;

    public ConcurrentMultiMap() {
        this.map = new HashMap<>();
        this.rwLock = new ReentrantReadWriteLock();
        this.readLock = this.rwLock.readLock();
        this.writeLock = this.rwLock.writeLock();
    }

    /**
     * Creates the list that holds the values of a new key.
     * Override this method if necessary.
     */
    protected CopyOnWriteArrayList<V> createList(K key) {
        return new CopyOnWriteArrayList<>();
    }

    /**
     * Returns the live list, not a copy, so callers see later adds and removes; an unknown key
     * yields an immutable empty list.
     */
    public List<V> get(K key) {
        try {
            readLock.lock();
            List<V> list = map.get(key);
            return list == null ? Collections.emptyList() : list;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * @return true if the value was added
     */
    public boolean add(K key, V value, boolean checkBeforeAdd) {
        // Lookup under the read lock first, so the common case of an existing key never takes the
        // exclusive lock.
        CopyOnWriteArrayList<V> list = null;

        try {
            readLock.lock();
            list = map.get(key);
        } finally {
            readLock.unlock();
        }

        if (list == null) {
            try {
                writeLock.lock();
                // Re-check under the write lock, since another thread may have created the list
                // between the two locks; without it one thread's list would be replaced and its
                // values lost.
                list = map.get(key);
                if (list == null) {
                    list = createList(key);
                    map.put(key, list);
                }
            } finally {
                writeLock.unlock();
            }
        }

        // Appending happens outside any map lock, relying on the list's own atomic add and
        // addIfAbsent.
        if (checkBeforeAdd) {
            return list.addIfAbsent(value);
        } else {
            return list.add(value);
        }
    }

    /**
     * @return null if not contained
     */
    public V remove(K key, Object value) {
        CopyOnWriteArrayList<V> list = null;

        try {
            readLock.lock();
            list = map.get(key);
        } finally {
            readLock.unlock();
        }

        // Lists are never removed from the map, even when emptied, so an emptied key keeps its
        // empty list.
        if (list == null) {
            return null;
        }
        // Index lookup and removal are two separate steps, so they run under the list's monitor
        // to keep a concurrent removal from shifting indices in between.
        synchronized (list) {
            int index = list.indexOf(value);
            if (index == -1) {
                return null;
            }
            V old = list.get(index);
            list.remove(index);
            return old;
        }
    }
}
