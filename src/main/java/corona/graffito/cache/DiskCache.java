package corona.graffito.cache;

import corona.graffito.Component;

import java.io.File;

/**
 * Interface for Disk cache to store cached images.
 */
public abstract class DiskCache extends Component {
    /**
     * Gets image from disk cache. Note that this method is blocking, which means it should not be called
     * on main thread.
     *
     * @param key cache key
     * @return result of cache
     */
    public abstract File get(String key);

    /**
     * Puts a cacheable object into the disk caches. Note that this method is blocking, which means it should not
     * be called on main thread. Also, the caller thread may lead to blocking.
     *
     * <p>This method does nothing and close instantly if disk cache is closed.
     *
     * @param key cache key
     * @param cacheable image to store
     */
    public abstract void put(String key, DiskCacheable cacheable);

    /**
     * Gets size of disk cache.
     * 
     * @return size of disk cache, -1 if unknown
     */
    public abstract long size();

    /**
     * Gets max size of disk cache.
     *
     * @return cache size
     */
    public abstract long maxSize();

    /**
     * Trims disk cache to ratio of max size.
     *
     * @param ratio trim ratio
     */
    public abstract void trimTo(float ratio);

    /**
     * Trims disk cache to specified size.
     *
     * @param targetSize target size
     */
    public abstract void trimToSize(long targetSize);

    /**
     * Trims all objects in disk cache.
     */
    public abstract void trimAll();

    /**
     * Shuts down disk cache.
     */
    public abstract void shutdown();
}
