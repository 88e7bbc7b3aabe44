package corona.graffito.memory;

/**
 * Tools and factory methods for pools regardless of their thread-safe.
 */
public final class ObjectPools {

    private static final ObjectPool<Object> NONE = new NonObjectPool<>();


    /**
     * Returns an {@link NonObjectPool}.
     *
     * @param <T> The type of objects in the pool.
     * @return An {@link NonObjectPool} instance.
     */
    @SuppressWarnings({"deprecation", "unchecked"})
    public static <T> ObjectPool<T> none() {
        // One shared instance serves every type, since it never holds an element.
        return (ObjectPool<T>) NONE;
    }

    /**
     * === Query spot 'Common Pool Types' === for more information.
     *
     * @param <T>     Similar to {@link #none()}
     * @param maxSize How many elements at most to cache.
     * @return Simple object pool.
     */
    public static <T> ObjectPool<T> simple(int maxSize) {
        return new ArrayObjectPool<>(maxSize);
    }

    /**
     * === Query spot 'Common Pool Types' === for more information.
     *
     * @param maxSize   {@link #simple(int)}
     * @param releaser The callback releaser called when an placed element is abandoned.
     * @param <T>       {@link #none()}
     * @return Simple object pool.
     */
    public static <T> ObjectPool<T> simple(int maxSize, Releaser<? super T> releaser) {
        return new ArrayObjectPool<>(maxSize, releaser);
    }

    /**
     * === Query spot 'Common Pool Types' === for more information.
     *
     * @param maxSize     {@link #simple(int)}
     * @param <T>         {@link #none()}
     * @return Threading-safe object pool.
     */
    public static <T> ObjectPool<T> threadSafe(int maxSize) {
        // maxSize becomes the fixed capacity of the backing array.
        return new AtomicObjectPool<>(maxSize);
    }

    /**
     * === Query spot 'Common Pool Types' === for more information.
     *
     * @param maxSize   {@link #simple(int)}
     * @param releaser  {@link #simple(int, Releaser)}. Here, be called when placing an element shows that the pool has
     *                  been overflow.
     * @param <T>       {@link #none()}
     * @return Threading-safe object pool.
     */
    public static <T> ObjectPool<T> threadSafe(int maxSize, Releaser<? super T> releaser) {
        return new AtomicObjectPool<>(maxSize, releaser);
    }

    /**
     * === Query spot 'Common Pool Types' === for more information.
     * <p class="important">Important: The LRU algorithm is only used when overflow occurred, otherwise the cache
     * operation is O(1).</p>
     *
     * @param maxSize     {@link #simple(int)}
     * @param weigher     {@link LruObjectPool#LruObjectPool(int, Weigher)}
     * @param <T>         {@link #none()}
     * @return LRU strategy object pool.
     */
    public static <T> ObjectPool<T> lru(int maxSize, Weigher<T> weigher) {
        return new LruObjectPool<>(maxSize, weigher);
    }

    /**
     * === Query spot 'Common Pool Types' === for more information.
     *
     * @param maxSize   {@link #simple(int)}
     * @param weigher   {@link #lru(int, Weigher)}
     * @param releaser  Releaser which may be called when an element is given up.
     * @param <T>       {@link #none()}
     * @return LRU strategy object pool.
     */
    public static <T> ObjectPool<T> lru(int maxSize, Weigher<T> weigher,
                                        Releaser<? super T> releaser) {
        return new LruObjectPool<>(maxSize, weigher, releaser);
    }

    /**
     * === Query spot 'Common Pool Types' === for more information.
     * <p class="note">Note: 'maxSize' depends on maximum memory.</p>
     *
     * @param weigher   {@link SoftObjectPool#SoftObjectPool(int, Weigher)}
     * @param <T>       {@link #none()}
     * @return Soft object pool of size according to maximum memory.
     */
    public static <T> ObjectPool<T> soft(Weigher<T> weigher) {
        // The limit is the JVM's maximum heap in bytes, capped at Integer.MAX_VALUE.
        return new SoftObjectPool<T>((int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE), weigher);
    }

    /**
     * === Query spot 'Common Pool Types' === for more information.
     *
     * @param maxSize  Max alloc size of pool.
     * @param weigher   {@link SoftObjectPool#SoftObjectPool(int, Weigher)}
     * @param <T>       {@link #none()}
     * @return Soft object pool.
     */
    public static <T> ObjectPool<T> soft(int maxSize, Weigher<T> weigher) {
        return new SoftObjectPool<>(maxSize, weigher);
    }

    /**
     * === Query spot 'Common Pool Types' === for more information. The implementation is a hybrid pool of LRU pool and
     * Soft pool. A threshold is weight of object element which can be used to determine which part a re-cached element
     * should be output to.
     * <p class="important">Important: If the request size is not accurate on size dimension, not handled!</p>
     *
     * @param maxSize   {@link #simple(int)}
     * @param threshold If object size is less than threshold then cache to 'LruObjectPool', otherwise 'SoftObjectPool'.
     * @param weigher   {@link Weigher#sizeOf(Object)}, used to determine which part this object should be sent to.
     * @return Hybrid object pool.
     * @see #lru(int, Weigher)
     */
    public static <T> ObjectPool<T> heap(int maxSize, int threshold, Weigher<T> weigher) {
        // Elements lighter than threshold go to the LRU pool, the rest to the soft pool.
        return new HeapObjectPool<>(maxSize, threshold, weigher);
    }

}
