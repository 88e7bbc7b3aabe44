package corona.graffito.util;

import android.support.v4.util.ArrayMap;

import corona.graffito.memory.Releaser;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Mapping object for data accessing with keys. It wraps keys by
 * {@link java.lang.ref.WeakReference}s for real-time values releasing, and
 * stores values in weak entries. This mapping would auto
 * clear garbage sometime, an {@link corona.graffito.memory.Releaser} will be
 * called on removing value(s). To determine if an object need recycle by a
 * Releaser, the key object must have a deterministic hashcode method and the
 * hash value can not change (used to find data from WeakReference).
 *
 * @param <K> type of keys.
 * @param <V> type of values.
 *
 * @see corona.graffito.memory.Releaser
 */
public class WeakMapping<K, V> {
    /**
     * Keys and values are the same entry object, so a lookup with a Finder returns the stored
     * entry and its value directly.
     */
    private final ArrayMap<WeakEntry<K>, WeakEntry<K>> backMap;
    /**
     * Entries register here when their key is collected; cleanFully drains it before every public
     * operation.
     */
    private final ReferenceQueue<K> refQueue;
    /**
     * One Finder per thread lets lookups avoid allocating an entry; it holds the key only for the
     * duration of one lookup.
     */
    private final ThreadLocal<Finder<K>> finder;
    private final Releaser<? super V> releaser;

    /**
     * Constructor
     *
     * @param releaser to release values at sometime if necessary, and the
     *                 Releaser should has no reference to keys and values.
     */
    public WeakMapping(Releaser<? super V> releaser) {
        backMap = new ArrayMap<WeakEntry<K>, WeakEntry<K>>();
        this.releaser = releaser;
        this.refQueue = new ReferenceQueue<K>();
        this.finder = new ThreadLocal<Finder<K>>();
    }

    /**
     * Get a value by the given key
     *
     * @param key in
     * @return value or null if not exists.
     */
    public synchronized V get(K key) {
        cleanFully();
        Finder<K> f = finder.get();
        if (f == null) {
            f = new Finder<K>();
            finder.set(f);
        }
        // The Finder's hash is the key's hash, matching the hash captured by the entry when it was
        // put.
        f.key = key;
        WeakEntry<K> m = backMap.get(f);
        // Cleared so the per-thread Finder does not keep the key strongly reachable.
        f.key = null;
        return m == null ? null : (V) m.value;
    }

    /**
     * Mapping a value by the given key. The key must has a deterministic
     * hashcode method. It can not change hash value, that means,
     * key.hashCode() every time must be the same. The given value will not be
     * recycled if key exists.
     *
     * @param key   to map data
     * @param value to map with key
     */
    @SuppressWarnings("unchecked")
    public synchronized void put(K key, V value) {
        cleanFully();
        WeakEntry<K> m = new WeakEntry<K>(key, value, refQueue);
        // An entry with an equal key replaces the old one; the replaced value is passed to the
        // releaser unless it is the same value object, which stays mapped. The old entry is
        // removed first because the map keeps the first key object of a mapping, and an entry
        // left there as key would be queued and released again when the key is collected.
        WeakEntry<K> old = backMap.remove(m);
        if (old != null && old.value == value) {
            backMap.put(old, old);
        } else {
            backMap.put(m, m);
            if (old != null) {
                onRemoval((V) old.value);
            }
        }
    }

    /**
     * Remove a value by key
     *
     * @param key to remove
     */
    public synchronized void remove(K key) {
        cleanFully();
        Finder<K> f = finder.get();
        if (f == null) {
            f = new Finder<K>();
            finder.set(f);
        }
        f.key = key;
        WeakEntry<K> m = backMap.remove(f);
        f.key = null;

        if (m != null) {
            onRemoval((V) m.value);
        }
    }

    /**
     * Clean all data
     *
     * @param place useless
     */
    public void clear(K place) {
        // Drained first so collected entries are released exactly once, before the remaining
        // values are released here.
        cleanFully();
        // recycle all values
        for (WeakEntry<K> m : backMap.values()) {
            onRemoval((V) m.value);
        }
        backMap.clear();
    }

    /**
     * Will be called if a value is removed
     *
     * @param value what was removed
     */
    protected void onRemoval(V value) {
        if (releaser != null) {
            releaser.release(value);
        }
    }

    private void cleanOnce() {
        //noinspection unchecked
        WeakEntry<K> m = (WeakEntry<K>) refQueue.poll();
        if (m != null) {
            synchronized (this) {
                // The entry's key is already cleared, so removal relies on the hash captured at
                // construction.
                backMap.remove(m);
                onRemoval((V) m.value);
            }
        }
    }

    private void cleanFully() {
        synchronized (this) {
            //noinspection unchecked
            WeakEntry<K> m = (WeakEntry<K>) refQueue.poll();
            // Loops until the queue is empty, releasing the value of each entry whose key was
            // collected.
            while (m != null) {
                backMap.remove(m);
                onRemoval((V) m.value);

                m = (WeakEntry<K>) refQueue.poll();
            }
        }
    }

    /* package */ static class WeakEntry<K> extends WeakReference<K> {
        private int hash;
        Object value;

        public WeakEntry(K key, Object value, ReferenceQueue<? super K> q) {
            super(key, q);
            // The hash is captured once because the referent can be cleared later; a null key throws
            // here.
            hash = key.hashCode();
            this.value = value;
        }

        @Override
        public int hashCode() {
            return hash;
        }

        @Override
        public boolean equals(Object o) {
            boolean result;
            if (this == o) {
                result = true;
            } else if (o == null || getClass() != o.getClass()) {
                result = false;
            } else {
                WeakEntry<K> w = (WeakEntry<K>) o;
                if (hash != w.hash) {
                    result = false;
                } else {
                    // Entries with the same hash are compared by key; a collected key matches none.
                    K key = get();
                    result = key != null && key.equals(w.get());
                }
            }
            return result;
        }
    }

    /* package */ static class Finder<K> {
        public K key;

        @Override
        public boolean equals(Object o) {
            // Only WeakEntry instances can match; a collected entry yields a null key and does not
            // match a live key.
            boolean result = false;
            if (o instanceof WeakEntry) {
                K k = ((WeakEntry<K>) o).get();
                result = key.equals(k);
            }
            return result;
        }

        @Override
        public int hashCode() {
            // Returns 0 for a null key so the Finder can sit idle between lookups.
            return key != null ? key.hashCode() : 0;
        }
    }
}
