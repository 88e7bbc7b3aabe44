/*
 * Names a typed value of Options by its key string, with a default value and a flag for whether it
 * counts toward cache identity; the static factories pick that flag.
 */
package corona.graffito.util;

/**
 * A typed key of {@link Options}, equal by its key string.
 *
 * @param <T> the value type.
 */
public class Option<T> {

    private final String key;
    private final T defValue;
    /**
     * Memory options change the decoded image (e.g. animated or still), so only they take part in
     * the equality and digest of {@link Options}, which key the caches.
     */
    private final boolean memory;

    protected Option(String key, T defValue, Boolean memory) {
        this.key = Preconditions.checkNotNull(key);
        this.defValue = defValue;
        // A null flag counts as not memory.
        this.memory = memory != null && memory;
    }

    public static <T> Option<T> extra(String key) {
        // With no default, an unset option reads as null.
        return new Option<T>(key, null, false);
    }

    public static <T> Option<T> extra(String key, T defValue) {
        return new Option<T>(key, defValue, false);
    }

    public static <T> Option<T> memory(String key, T defValue) {
        return new Option<T>(key, defValue, true);
    }

    public T getDefValue() {
        return defValue;
    }

    boolean isMemory() {
        return memory;
    }

    String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        // Only the key string is compared, so options of different value types with the same key
        // are equal and share one slot in Options.
        return this == o || (o instanceof Option && key.equals(((Option<?>) o).key));
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
