package corona.graffito.memory;

/**
 * Provides a recycling object pool for reference objects.
 * <p class="important">Important: See implementation documents, some impls are not safely running under
 * multi-threading. Concurrency only promised with explanations.</p>
 *
 * @param <T> The type of objects to be pooled.
 */
public interface ObjectPool<T> {

    /**
     * Returns an instance object from the cache. If not available, returns null.
     *
     * @return The instance object or null.
     */
    T acquire();

    /**
     * Returns an instance from the cache. The actual instance could be any size in the cache as long as it is quite
     * near to the requested.
     *
     * @param requestSize The size of instance requesting.
     * @return The instance object or null.
     */
    T acquire(int requestSize);

    /**
     * Returns an instance from the cache. The instance must less than 'maxSize' and greater than 'minSize', if there
     * not exists, returns null.
     *
     * @param minSize The minimum size of instance requesting. &gt;= 0
     * @param maxSize The maximum size of instance requesting. &lt; Integer.MAX_VALUE
     * @return The instance object or null.
     */
    T acquire(int minSize, int maxSize);

    /**
     * Recycle an instance to the cache or to the next-level cache if reach the top-level.
     * <p class="important">Important: If recycling fails, then the instance will not be reused.</p>
     *
     * @param instance The instance object to be recycled.
     */
    void recycle(T instance);

    /**
     * Trims to a certain level according to the pool's max size.
     *
     * @param level The level value.
     * @see #maxSize()
     */
    void trimTo(float level);

    /**
     * Trims the size to a certain amount.
     *
     * @param targetSize The target size of pool.
     */
    void trimToSize(int targetSize);

    /**
     * Removes all elements.
     */
    void clear();

    /**
     * Returns the current size of pool. Maybe not thread-safe.
     *
     * @return The current size.
     */
    int size();

    /**
     * Returns the maximum size of pool.
     *
     * @return The maximum size.
     */
    int maxSize();

}
