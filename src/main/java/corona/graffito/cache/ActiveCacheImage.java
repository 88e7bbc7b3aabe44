package corona.graffito.cache;

import corona.graffito.image.DelegatedImage;
import corona.graffito.image.Image;

/**
 * An {@link Image} to wrap images deriving from {@link ActiveCache}. The difference is that it has a
 * {@link MemoryCacheKey} reference so that {@link ActiveCache} can be updated if this object is closed.
 *
 */
public final class ActiveCacheImage<R> extends DelegatedImage<R> {
    private final ActiveCache activeCache;
    private final MemoryCacheKey cacheKey;

    /**
     * Volatile so isClosed on another thread sees the flag without locking.
     */
    private volatile boolean closed;

    public ActiveCacheImage(ActiveCache cache, MemoryCacheKey key, Image<R> image) {
        super(image);
        activeCache = cache;
        cacheKey = key;
        closed = false;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        // Only the flag check runs under the lock, so a repeated or concurrent close returns early
        // and the wrapped image is handed off exactly once.
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        // With no cache the wrapped image is closed directly instead of being moved to the memory
        // cache.
        if (null != activeCache) {
            activeCache.onInactive(cacheKey, wrapped);
        } else {
            wrapped.close();
        }
    }
}
