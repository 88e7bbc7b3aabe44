package corona.graffito.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/* package */ class WeakMapping$WeakEntry<K> extends WeakReference<K> {
    private int hash;
    Object value;

    public WeakMapping$WeakEntry(K key, Object value, ReferenceQueue<? super K> q) {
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
            WeakMapping$WeakEntry<K> w = (WeakMapping$WeakEntry<K>) o;
            if (hash != w.hash) {
                result = false;
            } else {
                // Entries with the same hash are compared by value, not by key.
                result = value.equals(w.value);
            }
        }
        return result;
    }
}
