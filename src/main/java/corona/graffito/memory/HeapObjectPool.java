package corona.graffito.memory;

/**
 * A hybrid pool of {@link LruObjectPool} and {@link SoftObjectPool}, for caching different sized objects.
 *
 * <p class="note">Note: Size based concurrency cautious if under multi-threading.</p>
 * <p class="note">Note: {@link LruObjectPool} and {@link SoftObjectPool} compares control.</p>
 *
 * @param <T> The type of referenced objects.
 */
public class HeapObjectPool<T> implements ObjectPool<T> {

    // LRU pool.
    private final LruObjectPool<T> hardPool;
    // Soft pool.
    final SoftObjectPool<T> softPool;
    // Weigher.
    private final Weigher<T> weigher;
    // Threshold to determine caching mode.
    private final int threshold;


    public HeapObjectPool(int maxSize, int threshold, Weigher<T> weigher) {
        super();
        // Elements pushed out of the LRU pool move to the soft pool rather than being discarded.
        this.hardPool = new LruObjectPool<>(maxSize, weigher, new Releaser<T>() {
            @Override
            public void release(T object) {
                HeapObjectPool.this.softPool.recycle(object);
            }
        });
        this.softPool = new SoftObjectPool<>(weigher);
        this.weigher = weigher;
        this.threshold = threshold;
    }


    @Override
    public T acquire() {
        // With no size given, the LRU pool is tried before the soft pool.
        T o = hardPool.acquire();
        if (o == null) {
            o = softPool.acquire();
        }
        return o;
    }

    @Override
    public T acquire(int size) {
        T o = null;
        // Try LRU pool first if size less than threshold.
        if (size < threshold) {
            o = hardPool.acquire(size);
        }
        if (o == null) {
            o = softPool.acquire(size);
        }
        return o;
    }

    @Override
    public T acquire(int minSize, int maxSize) {
        T o = null;
        // Try LRU pool first if size less than threshold.
        if (minSize < threshold) {
            o = hardPool.acquire(minSize, maxSize);
        }
        if (o == null) {
            o = softPool.acquire(minSize, maxSize);
        }
        return o;
    }

    @Override
    public void recycle(T instance) {
        if (instance != null) {
            // With no weigher each instance weighs 1, so placement depends only on the threshold.
            int size = weigher == null ? 1 : weigher.sizeOf(instance);
            // Compare for recycling.
            if (size < threshold) {
                hardPool.recycle(instance);
            } else {
                softPool.recycle(instance);
            }
        }
    }

    @Override
    public void trimTo(float level) {
        // Trimming only affects the LRU pool; soft entries are left alone.
        hardPool.trimTo(level);
    }

    @Override
    public void trimToSize(int targetSize) {
        hardPool.trimToSize(targetSize);
    }

    @Override
    public void clear() {
        hardPool.clear();
        softPool.clear();
    }

    @Override
    public int size() {
        // Size and maxSize report the LRU pool only.
        return hardPool.size();
    }

    @Override
    public int maxSize() {
        return hardPool.maxSize();
    }

}
