/*
 * Stores files in a size-bounded DiskLruCache that is opened lazily on first use, and records
 * hits, misses, puts and evictions for the statistics dashboard. A put takes a per-key lock from
 * beginWrite, writes through a DiskLruCache editor, and always releases that lock in endWrite. The
 * per-key locks are reference-counted CountedLock objects in lockedMap, and up to LOCK_MAX of them
 * are kept in lockPool for reuse. Shutdown closes the underlying cache, and any later put closes
 * its cacheable without writing.
 */
package corona.graffito.cache;

import android.support.v4.util.ArrayMap;

import corona.graffito.Dashboard;
import corona.graffito.GLog;
import corona.graffito.memory.ObjectPool;
import corona.graffito.memory.ObjectPools;
import corona.graffito.util.DiskLruCache;
import corona.graffito.util.Objects;
import corona.graffito.util.Preconditions;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * An implementation of {@link DiskCache} using an {@link DiskLruCache}.
 *
 */
public class LruDiskCache extends DiskCache {
    /* Maximum size of pooled locks. */
    private static final int LOCK_MAX = 10;
    private static final String TAG = "G.cache.disk";
    private static final GLog LOGGER = GLog.get(TAG);

    /**
     * Directory handed to DiskLruCache.open; the disk cache itself is not touched until
     * initDiskCache runs.
     */
    private final File dir;
    private final long maxSize;
    /**
     * Null until first use, and null again after trimAll or shutdown; it is read without a lock
     * and only assigned under this object's monitor.
     */
    private volatile DiskLruCache diskCache;
    /**
     * Holds one CountedLock per key while at least one writer holds or waits for it; the entry is
     * removed when that count drops to zero.
     */
    private final ArrayMap<String, CountedLock> lockedMap;
    private final ObjectPool<CountedLock> lockPool;

    private volatile boolean shutdown;

    final CacheDashboard myDashboard;

    public LruDiskCache(File baseDir, long cacheSize) {
        // A size of zero or below is rejected here, before any file work.
        Preconditions.checkArguments(cacheSize > 0, "Invalid diskCache size: " + cacheSize);

        dir = Preconditions.checkNotNull(baseDir);
        maxSize = cacheSize;
        diskCache = null;

        lockedMap = new ArrayMap<>();
        lockPool = ObjectPools.simple(LOCK_MAX);

        shutdown = false;
        myDashboard = new CacheDashboard();
    }

    @Override
    public File get(String key) {
        File file = null;

        try {
            // A missing entry counts as a miss; an I/O error counts as neither and leaves file
            // null.
            DiskLruCache.Snapshot snapshot = initDiskCache().get(key);
            if (null != snapshot) {
                myDashboard.markHit();
                file = snapshot.getFile(0);
            } else {
                myDashboard.markMiss();
            }
        } catch (IOException e) {
            if (LOGGER.isLoggable(GLog.Level.WARN)) {
                LOGGER.log(GLog.Level.WARN, "I/O errors when getting file: " + key, e);
            }
        }

        return file;
    }

    @Override
    public void put(String key, DiskCacheable cacheable) {
        // The first check skips locking in the common case, and the second check under the monitor
        // matches the lock that shutdown sets the flag under.
        if (shutdown) {
            synchronized (this) {
                if (shutdown) {
                    Objects.closeSilently(cacheable);
                    return;
                }
            }
        }

        // Writers to the same key are serialized here; writers to different keys can proceed in
        // parallel.
        beginWrite(key);
        try {
            DiskLruCache.Editor editor = initDiskCache().edit(key);
            // A null editor is turned into an IOException so that it is logged on the same path as
            // other write failures.
            if (null != editor) {
                try {
                    File savedFile = editor.getFile(0);
                    // The editor is committed only when saveToCache reports success; otherwise the
                    // finally block aborts the edit, so a partial file is not kept.
                    if (cacheable.saveToCache(savedFile)) {
                        myDashboard.markPut();
                        editor.commit();
                    }
                } finally {
                    editor.abortUnlessCommitted();
                }
            } else {
                throw new IOException("Another access to cached file outside disk cache: " + key);
            }
        } catch (IOException e) {
            if (LOGGER.isLoggable(GLog.Level.WARN)) {
                LOGGER.log(GLog.Level.WARN, "I/O errors when writing file: " + key, e);
            }
        } finally {
            // Runs on every path, so the key lock is released and the cacheable is closed even
            // after a failure.
            endWrite(key);
            Objects.closeSilently(cacheable);
        }
    }

    private void beginWrite(String key) {
        // Synchronize on entire block, so that only 1 instance of CountedLock exists for the key
        CountedLock countedLock;
        synchronized (lockedMap) {
            countedLock = lockedMap.get(key);
            if (null == countedLock) {
                countedLock = lockPool.acquire();
                if (null == countedLock) {
                    countedLock = new CountedLock();
                }

                lockedMap.put(key, countedLock);
            }

            // The count is raised while still inside the map's monitor, before blocking on the
            // lock. Without this, endWrite in the current holder could see zero and recycle a lock
            // that another writer is about to wait on.
            ++countedLock.count;
        }
        countedLock.lock.lock();
    }

    private void endWrite(String key) {
        // Synchronize entire block, so that only 1 instance of CountedLock exists for the key
        CountedLock countedLock;
        synchronized (lockedMap) {
            countedLock = lockedMap.get(key);
            // Assumes a matching beginWrite ran for this key; otherwise the map lookup returns
            // null.
            --countedLock.count;
            if (0 == countedLock.count) {
                countedLock = lockedMap.remove(key);

                // At most LOCK_MAX idle locks are kept for reuse; any beyond that are dropped.
                if (lockPool.size() < LOCK_MAX) {
                    lockPool.recycle(countedLock);
                }
            }
        }

        // The unlock happens outside the map monitor, so a writer waiting in beginWrite never
        // blocks other keys' bookkeeping.
        countedLock.lock.unlock();
    }

    @Override
    public long size() {
        try {
            return initDiskCache().size();
        } catch (IOException e) {
            if (LOGGER.isLoggable(GLog.Level.WARN)) {
                LOGGER.log(GLog.Level.WARN, "I/O errors when calculating size.", e);
            }
        }
        // -1 signals that the size is unknown because of an I/O error.
        return -1;
    }

    @Override
    public long maxSize() {
        return maxSize;
    }

    @Override
    public void trimTo(float ratio) {
        try {
            // The target is a fraction of the cache's own maximum, for example 50,000,000 bytes at
            // ratio 0.5 gives 25,000,000.
            initDiskCache().trimToSize((long) (diskCache.getMaxSize() * ratio));
        } catch (IOException e) {
            if (LOGGER.isLoggable(GLog.Level.WARN)) {
                LOGGER.log(GLog.Level.WARN, "I/O errors when trimming: " + ratio, e);
            }
        }
    }

    @Override
    public void trimToSize(long targetSize) {
        try {
            initDiskCache().trimToSize(targetSize);
        } catch (IOException e) {
            if (LOGGER.isLoggable(GLog.Level.WARN)) {
                LOGGER.log(GLog.Level.WARN, "I/O errors when trimming: " + targetSize, e);
            }
        }
    }

    @Override
    public void trimAll() {
        try {
            initDiskCache().delete();
        } catch (IOException e) {
            if (LOGGER.isLoggable(GLog.Level.WARN)) {
                LOGGER.log(GLog.Level.WARN, "I/O errors when trimming all.", e);
            }
        }

        synchronized (this) {
            // Clearing the reference makes the next initDiskCache call reopen the cache after the
            // delete.
            diskCache = null; // Make sure it can be initialized again
        }
    }

    @Override
    public void shutdown() {
        synchronized (this) {
            if (!shutdown) {
                shutdown = true;
                Objects.closeSilently(diskCache);
                diskCache = null;
            }
        }
    }

    /**
     * Uses double-checked locking on the volatile field, so concurrent first calls open the cache
     * only once. Evictions reported by the remove listener feed the evict count.
     */
    private DiskLruCache initDiskCache() throws IOException {
        if (null == diskCache) {
            synchronized (this) {
                if (null == diskCache) {
                    diskCache = DiskLruCache.open(dir, 1, 1, maxSize);
                    diskCache.setRemoveListener(new DiskLruCache.OnRemoveListener() {
                        @Override
                        public void onRemoveEntry(String key) {
                            myDashboard.markEvict();
                        }
                    });
                }
            }
        }

        return diskCache;
    }

    @Override
    protected void onStatistics(Dashboard dashboard) {
        myDashboard.report(dashboard.forName(TAG)).
                set(Dashboard.DISK_USAGE, size()).
                set(Dashboard.DISK_CAPACITY, maxSize());
    }

    @Override
    protected void onShutdown() {
        shutdown();
    }

    /**
     * A lock with counter. The access to it should be synchronized.
     *
     */
    static class CountedLock {
        final Lock lock = new ReentrantLock();
        volatile int count = 0; // The number of writers holding or waiting for the lock
    }
}
