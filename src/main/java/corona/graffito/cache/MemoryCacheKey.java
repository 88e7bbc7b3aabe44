package corona.graffito.cache;

/**
 * Interface for key of memory and active caches, that can be cloned and compared.
 *
 * @see MemoryCache
 * @see ActiveCache
 */
public interface MemoryCacheKey extends Cloneable {
    /**
     * The objects cached may have mutable key, so the implementations should be time sensitive.
     *
     * @param another another key to compare
     * @return true if equals, false otherwise
     */
    @Override
    boolean equals(Object another);

    /**
     * Returns a hash considering time sensitive key fields.
     *
     * @return hash of key
     */
    @Override
    int hashCode();

    /**
     * Clones this key. At least the mutable fields should be cloned.
     *
     * @return clone of this key
     */
    MemoryCacheKey clone();
}
