/*
 * Stores option values by key string in a sorted map and doubles as a cache key. Digest, equals
 * and hashCode look only at memory options, so extra options can differ without changing what is
 * cached. Locked views share the map with the instance they came from, while clone copies it.
 */
package corona.graffito.util;

import corona.graffito.source.Key;
import corona.graffito.source.KeyDigest;

import java.util.Map;
import java.util.TreeMap;

/**
 * A map of typed values keyed by {@link Option}. A locked view shares the values but refuses
 * changes.
 */
public class Options implements Key, Cloneable {

    // Sorted by key string, so digests and printouts do not depend on insertion order.
    private final TreeMap<String, Entry> map;
    /**
     * When true, every mutator throws UnsupportedOperationException.
     */
    private final boolean locked;

    public Options() {
        this(new TreeMap<String, Entry>(), false);
    }

    private Options(TreeMap<String, Entry> map, boolean locked) {
        this.map = map;
        this.locked = locked;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Option<T> option) {
        Entry entry = map.get(option.getKey());
        // The cast is unchecked; an explicitly set null comes back as null, not as the default.
        return entry != null ? (T) entry.value : option.getDefValue();
    }

    public boolean contains(Option<?> option) {
        return map.containsKey(option.getKey());
    }

    public <T> Options set(Option<T> option, T value) {
        checkUnlocked();
        // The Option is stored with its value so its memory flag is still known when digesting and
        // comparing.
        map.put(option.getKey(), new Entry(option, value));
        return this;
    }

    public Options setAll(Options other) {
        checkUnlocked();
        // A locked view of this same map shares it, so copying it onto itself is skipped.
        if (other != null && other.map != map) {
            map.putAll(other.map);
        }
        return this;
    }

    /**
     * Copies the value of {@code option} from {@code from} if it is set there.
     */
    public <T> Options copy(Options from, Option<T> option) {
        // contains is tested rather than null, so an explicit null is copied, and an unset option
        // leaves this one untouched.
        if (from != null && from.contains(option)) {
            set(option, from.get(option));
        }
        return this;
    }

    public Options remove(Option<?> option) {
        checkUnlocked();
        map.remove(option.getKey());
        return this;
    }

    public Options clear() {
        checkUnlocked();
        map.clear();
        return this;
    }

    public Options asLocked() {
        // Shares the map, so later changes through the unlocked original show in the view.
        return locked ? this : new Options(map, true);
    }

    @Override
    public Options clone() {
        // Shallow: the map is copied but values are shared, and the copy is unlocked even when
        // this is a locked view.
        return new Options(new TreeMap<String, Entry>(map), false);
    }

    private void checkUnlocked() {
        if (locked) {
            throw new UnsupportedOperationException("Options are locked.");
        }
    }

    @Override
    public void updateDigest(KeyDigest digest) {
        // Sorted order means the same memory options give the same digest whatever order they were
        // set in.
        for (Entry entry : map.values()) {
            if (entry.option.isMemory()) {
                digest.update(entry.option.getKey()).update(entry.value);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Options)) return false;
        Map<String, Entry> other = ((Options) o).map;
        // Every memory entry here needs an equal value under the same key there; Entry.equals
        // compares values only, and an absent key gives null, which fails.
        for (Entry entry : map.values()) {
            if (entry.option.isMemory() && !entry.equals(other.get(entry.option.getKey()))) return false;
        }
        // Catches memory entries present only in the other map.
        for (Entry entry : other.values()) {
            if (entry.option.isMemory() && !map.containsKey(entry.option.getKey())) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (Entry entry : map.values()) {
            // Summing is order independent and, like equals, counts only memory entries.
            if (entry.option.isMemory()) hash += entry.hashCode();
        }
        return hash;
    }

    @Override
    public String toString() {
        return map.values().toString();
    }

    private static final class Entry {
        final Option<?> option;
        final Object value;

        Entry(Option<?> option, Object value) {
            this.option = option;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            // Only values are compared, because Options.equals pairs entries by key before calling
            // this.
            return o instanceof Entry && Objects.equals(value, ((Entry) o).value);
        }

        @Override
        public int hashCode() {
            return option.hashCode() ^ (value == null ? 0 : value.hashCode());
        }

        @Override
        public String toString() {
            return option + "=" + value;
        }
    }
}
