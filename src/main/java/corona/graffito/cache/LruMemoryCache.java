/*
 * Keeps decoded images in an access-ordered LinkedHashMap, with a running byte total compared
 * against maxSize. The cache stores clones in put and returns clones from get, so it can close any
 * image it stores as soon as that image is evicted. Eviction walks from the least recently
 * accessed entry until the total fits the target. resizeTo scales the limit from the initial size,
 * while trimTo scales it from the current limit.
 */
package corona.graffito.cache;

import corona.graffito.Dashboard;
import corona.graffito.image.Image;
import corona.graffito.util.Objects;
import corona.graffito.util.Preconditions;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An implementation of {@link MemoryCache} using a {@link LinkedHashMap} to provide LRU lifecycle management.
 *
 */
public class LruMemoryCache extends MemoryCache {
    private static final String TAG = "G.cache.memory";

    private final LinkedHashMap<Object, Image<?>> entries;
    private final int initSize;
    private volatile int maxSize;
    private volatile int size;
    private volatile boolean shutdown;

    private final CacheDashboard myDashboard;

    public LruMemoryCache(int initialSize) {
        Preconditions.checkArguments(initialSize > 0, "Invalid memoryCache size: " + initialSize);

        // The third argument true orders entries by access, so get moves an entry to the tail and
        // trimming starts from the entry used longest ago.
        entries = new LinkedHashMap<>(0, 0.75f, true);
        initSize = initialSize;
        maxSize = initialSize;
        size = 0;
        shutdown = false;

        myDashboard = new CacheDashboard();
    }

    @Override
    public synchronized Image<?> get(MemoryCacheKey key) {
        Image<?> image = entries.get(key);
        if (null != image) {
            myDashboard.markHit();
        } else {
            myDashboard.markMiss();
        } 

        return null != image ? image.clone() : null;
    }

    @Override
    public synchronized Image<?> remove(MemoryCacheKey key) {
        Image<?> image = entries.remove(key);
        size -= sizeOf(image);

        if (null != image) {
            myDashboard.markHit();
        } else {
            myDashboard.markMiss();
        }

        return image;
    }

    @Override
    public void put(MemoryCacheKey key, Image<?> image) {
        synchronized (this) {
            if (shutdown) {
                synchronized (this) {
                    if (shutdown) {
                        return;
                    }
                }
            }

            Image<?> old;
            synchronized (this) {
                // Trimming runs only when this put grew the total beyond maxSize. For example,
                // with maxSize 100 and size 90, a new 20-byte image gives 110 and evicts the
                // oldest entries until the total is 100 or less. Replacing a 20-byte image with a
                // 10-byte one does not trim.
                int oldSize = size;
                old = entries.put(key.clone(), image.clone());
                size += sizeOf(image);
                size -= sizeOf(old);
                if (size > oldSize && size > maxSize) {
                    trimToSize(maxSize);
                }

                myDashboard.markPut();
                if (null != old) {
                    myDashboard.markEvict();
                }
            }
            // The replaced value was the cache's own clone, so it is closed once it leaves the
            // map.
            Objects.closeSilently(old);
        }
    }

    @Override
    public int maxSize() {
        return maxSize;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public synchronized void resizeTo(float ratio) {
        // The limit is derived from the constructor size, not the current limit: an initial size
        // of 1000 at ratio 0.5 gives 500, and a later 0.8 gives 800.
        maxSize = Math.round(initSize * ratio);
        trimToSize(maxSize);
    }

    @Override
    public void trimTo(float ratio) {
        // Relative to the current limit: maxSize 500 at ratio 0.2 trims to 100, and a negative
        // result is clamped to 0.
        int targetSize = Math.round(maxSize * ratio);
        trimToSize(targetSize < 0 ? 0 : targetSize);
    }

    @Override
    public synchronized void trimToSize(int targetSize) {
        Iterator<Map.Entry<Object, Image<?>>> iterator = entries.entrySet().iterator();
        // The loop stops when the total fits or the map is empty, so a target of -1 removes every
        // entry.
        while (targetSize < size && !entries.isEmpty()) {
            Map.Entry<Object, Image<?>> entry = iterator.next();
            Image<?> image = entry.getValue();
            size -= sizeOf(image);

            // Cached entries are only handed out as clones, so the stored image can be closed instantly
            image.close();
            iterator.remove();

            myDashboard.markEvict();
        }
    }

    @Override
    public void trimAll() {
        // -1 is below any valid total, so every entry is evicted and closed.
        trimToSize(-1);
    }

    @Override
    public void shutdown() {
        synchronized (this) {
            if (!shutdown) {
                shutdown = true;
            } else {
                return;
            }
        }

        // The flag is set first so that a concurrent put returns early and adds nothing after this
        // trim.
        trimToSize(-1);
    }

    @Override
    protected void onTrimMemory(float ratio) {
        trimTo(ratio);
    }

    @Override
    protected void onStatistics(Dashboard dashboard) {
        myDashboard.report(dashboard.forName(TAG)).set(Dashboard.RAM_USAGE, size()).set(Dashboard.RAM_CAPACITY, maxSize());
    }

    @Override
    protected void onShutdown() {
        shutdown();
    }

    /**
     * A null image counts as 0, which lets put and remove handle a missing previous entry. A
     * negative reported size throws rather than corrupting the running total.
     */
    private static int sizeOf(Image<?> image) {
        if (null == image) {
            return 0;
        }

        int size = image.getSize();
        if (size < 0) {
            throw new IllegalArgumentException("Invalid size of image: " + size);
        }
        return size;
    }
}
