/*
 * HashMap from each key to a set of values, with empty sets removed.
 */
package com.tencent.weiyun.downloader.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("WeakerAccess")
public class MultiHashMap<K, V> extends HashMap<K, HashSet<V>> {

    /**
     * Null values are refused. The set is created on the first add, and the method returns false
     * for a duplicate.
     */
    public boolean addValue(K key, V value) {
        if (value == null) {
            return false;
        }

        HashSet<V> values = get(key);
        if (values == null) {
            values = new HashSet<>();
            put(key, values);
        }

        return values.add(value);
    }

    /**
     * A null value removes the key together with its whole set. Otherwise a set left empty is
     * dropped so the key disappears.
     */
    public boolean removeValue(K key, V value) {
        if (value == null) {
            return remove(key) != null;
        }

        boolean result = false;
        Collection<V> values = get(key);
        if (values != null && values.remove(value)) {
            result = true;
        }
        if (values != null && values.isEmpty()) {
            remove(key);
        }
        return result;
    }
}
