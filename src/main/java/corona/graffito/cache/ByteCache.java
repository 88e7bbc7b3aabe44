package corona.graffito.cache;

import corona.graffito.Component;
import corona.graffito.Dashboard;
import corona.graffito.memory.ByteChunk;
import corona.graffito.memory.ObjectPool;

/**
 * An {@link ObjectPool} of {@link ByteChunk} that delegates to another pool and records statistics.
 *
 * @see ByteChunk
 */
public class ByteCache extends Component implements ObjectPool<ByteChunk> {
    /* Tag for this component. */
    private static final String TAG = "G.byte-pool";

    private final ObjectPool<ByteChunk> pool;
    private final CacheDashboard dashboard;

    /**
     * All pooling is delegated; this class only adds hit and miss counts and reports the
     * delegate's size and capacity.
     */
    public ByteCache(ObjectPool<ByteChunk> pool) {
        this.pool = pool;
        dashboard = new CacheDashboard();
    }

    /**
     * Reports under the fixed tag, so two instances write to the same dashboard entry.
     */
    @Override
    protected void onStatistics(Dashboard dashboard) {
        // Update dashboard.
        this.dashboard.report(dashboard.forName(TAG)).
                set(Dashboard.RAM_USAGE, pool.size()).
                set(Dashboard.RAM_CAPACITY, pool.maxSize());
    }

    /**
     * A memory trim shrinks the pool by the given ratio, dropping pooled chunks rather than chunks
     * in use.
     */
    @Override
    protected void onTrimMemory(float ratio) {
        pool.trimTo(ratio);
    }

    @Override
    protected void onShutdown() {
        pool.clear();
    }

    /**
     * Same as {@link ObjectPool#acquire()} of the underlying pool.
     */
    @Override
    public ByteChunk acquire() {
        // A null result from the pool is counted as a miss and returned as is; the caller must
        // allocate its own chunk.
        ByteChunk byteChunk = pool.acquire();
        if (null == byteChunk) {
            dashboard.markMiss();
        } else {
            dashboard.markHit();
        }
        return byteChunk;
    }

    /**
     * Same as {@link ObjectPool#acquire(int)} of the underlying pool.
     */
    @Override
    public ByteChunk acquire(int size) {
        ByteChunk byteChunk = pool.acquire(size);
        if (null == byteChunk) {
            dashboard.markMiss();
        } else {
            dashboard.markHit();
        }
        return byteChunk;
    }

    /**
     * Same as {@link ObjectPool#acquire(int, int)} of the underlying pool.
     */
    @Override
    public ByteChunk acquire(int size, int offset) {
        ByteChunk byteChunk = pool.acquire(size, offset);
        if (null == byteChunk) {
            dashboard.markMiss();
        } else {
            dashboard.markHit();
        }
        return byteChunk;
    }

    /**
     * Same as {@link ObjectPool#recycle(Object)} of the underlying pool.
     */
    @Override
    public void recycle(ByteChunk byteChunk) {
        // Recycling is not counted as a put; only acquire outcomes feed the statistics.
        pool.recycle(byteChunk);
    }

    /**
     * Trims the pool to such ratio of current pool size and max size.
     *
     * @param ratio trim ratio
     */
    @Override
    public void trimTo(float ratio) {
        pool.trimTo(ratio);
    }

    /**
     * Trims the pool to such size.
     *
     * @param targetSize trim target
     */
    @Override
    public void trimToSize(int targetSize) {
        pool.trimToSize(targetSize);
    }

    /**
     * Clears all objects in the pool.
     */
    @Override
    public void clear() {
        pool.clear();
    }

    @Override
    public int size() {
        return pool.size();
    }

    @Override
    public int maxSize() {
        return pool.maxSize();
    }
}
