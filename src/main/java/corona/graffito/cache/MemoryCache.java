package corona.graffito.cache;

import corona.graffito.Component;
import corona.graffito.image.Image;

/**
 * Interface for memory cache to store uncompressed images for immediate use.
 */
public abstract class MemoryCache extends Component {

    /**
     * Gets image from memory cache. Note that this method shall return a cloned object rather than
     * the one stored.
     *
     * @param key cache key
     * @return result of cache
     */
    public abstract Image<?> get(MemoryCacheKey key);

    /**
     * Removes entry from memory cache.
     *
     * @param key cache key
     * @return removed image
     */
    public abstract Image<?> remove(MemoryCacheKey key);

    /**
     * Puts image into memory cache. Note that when putting, this method shall keep a cloned object in cache rather than
     * the one put in.
     *
     * @param key cache key
     * @param image image to store
     */
    public abstract void put(MemoryCacheKey key, Image<?> image);

    /**
     * Gets max size of memory cache.
     *
     * @return cache size
     */
    public abstract int maxSize();

    /**
     * Gets current size of memory cache.
     * 
     * @return current size of memory cache
     */
    public abstract int size();

    /**
     * Sets maxSize to new value based on origin one. It will trim the cache.
     *
     * @param ratio resize ratio
     */
    public abstract void resizeTo(float ratio);

    /**
     * Trims memory cache to ratio of max size.
     *
     * @param ratio trim ratio
     */
    public abstract void trimTo(float ratio);

    /**
     * Trims memory cache to specified size.
     *
     * @param targetSize target size
     */
    public abstract void trimToSize(int targetSize);

    /**
     * Trims all entries in memory cache.
     */
    public abstract void trimAll();

    /**
     * Shuts down memory cache. The implementation should release all {@link Image} referenced in cache to avoid leaks.
     */
    public abstract void shutdown();
}
