package corona.graffito.util;

/* package */ class WeakMapping$Finder<K> {
    public K key;

    @Override
    public boolean equals(Object o) {
        // Only WeakEntry instances can match; a collected entry yields a null key and does not
        // match a live key.
        boolean result = false;
        if (o instanceof WeakMapping.WeakEntry) {
            K k = ((WeakMapping.WeakEntry<K>) o).get();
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
