package corona.graffito.cache;

import android.graphics.Bitmap;

import corona.graffito.Component;
import corona.graffito.Dashboard;
import corona.graffito.GLog;
import corona.graffito.bitmap.BitmapException;
import corona.graffito.image.BitmapImage;
import corona.graffito.image.Image;
import corona.graffito.io.StrictIO;
import corona.graffito.memory.Shared;
import corona.graffito.util.DiskLruCache;
import corona.graffito.util.Objects;
import corona.graffito.util.Preconditions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A caching structure to contain thumbnails generated from an original {@code Image}.
 * Thumbnails are kept in memory and on disk, and are shrunk down in size to reduce
 * memory consumption.
 * <p/>
 * Images in memory are kept as {@link BitmapImage}s; the ones handed out are clones sharing
 * the same bitmap, which is released once the cached entry is trimmed.
 *
 * @see ThumbnailCacheBuilder
 */
public class ThumbnailCache extends Component {

    private static final String TAG_RAM = "G.cache.thumb.ram";
    private static final String TAG_DISK = "G.cache.thumb.disk";
    private static final GLog LOGGER = GLog.get("G.cache.thumb");

    private int maxPixels;// The maximum pixel count of a thumbnail, if possible.
    private float maxScale;// The maximum upscaling of a thumbnail, if possible.

    // memory related
    private volatile int maxMemSize;// The upper limit for thumbnail cache (in bytes).
    /**
     * Only changed while holding entries, but volatile so memorySize() and statistics can read it
     * without locking.
     */
    private volatile int memSize;// The total size on memory of the whole images (in bytes).

    // disk related
    private File diskCacheDir;
    private long diskCacheSize;
    private DiskLruCache diskCache;

    /**
     * Insertion-ordered map, so trimToSize drops the oldest put first; a get does not refresh the
     * order. Guarded by its own monitor, not by this.
     */
    private final LinkedHashMap<String, BitmapImage> entries;
    private volatile boolean shutdown;

    // statistics
    private final CacheDashboard ramDashboard;
    final CacheDashboard diskDashboard;

    ThumbnailCache(int maxPixels, float maxScale,
                   int cacheMaxMemSize, File cacheDir, long cacheDiskSize) {
        Preconditions.checkArguments(maxPixels > 0, "Invalid maximum pixels: " + maxPixels);
        Preconditions.checkArguments(maxScale > 0, "Invalid maximum scale: " + maxScale);
        Preconditions.checkArguments(cacheMaxMemSize >= 0, "Invalid memoryCache size: "
                + cacheMaxMemSize);
        Preconditions.checkArguments(cacheDiskSize >= 0, "Invalid diskCache size: "
                + cacheDiskSize);
        this.maxPixels = maxPixels;
        this.maxScale = maxScale;

        this.maxMemSize = cacheMaxMemSize;
        this.diskCacheDir = Preconditions.checkNotNull(cacheDir);
        this.diskCacheSize = cacheDiskSize;
        this.diskCache = null;

        this.entries = new LinkedHashMap<>();
        memSize = 0;
        shutdown = false;

        this.ramDashboard = new CacheDashboard();
        this.diskDashboard = new CacheDashboard();
    }

    /**
     * Get the cached {@link Image} for the provided key from the memory cache.
     * <p/>
     * Note that the returned {@link Image} in memory cache and the one you {@code put} has
     * <em>different</em> {@link BitmapImage} objects, however, they are sharing the same
     * {@link android.graphics.Bitmap}.
     *
     * @param key the key for the {@code Image}.
     * @return the thumbnail associated with the key, or {@code null} if missed.
     */
    public Image<Bitmap> getImage(String key) {
        synchronized (entries) {
            BitmapImage image = entries.get(key);
            Image<Bitmap> got;
            if (image != null) {
                ramDashboard.markHit();
                // A clone is handed out so the caller can close it without releasing the cached
                // bitmap.
                got = image.clone();
            } else {
                ramDashboard.markMiss();
                got = null;
            }
            return got;
        }
    }

    /**
     * Get the file of an disk-cached thumbnail for the provided key.
     *
     * @param key the key for the {@code Image}.
     * @return the disk cached file, or {@code null} if missed.
     */
    public File getFile(String key) {
        DiskLruCache.Snapshot diskSnapshot = snapshotOf(key);
        File file;
        if (diskSnapshot != null) {
            diskDashboard.markHit();
            file = diskSnapshot.getFile(0);
        } else {
            diskDashboard.markMiss();
            file = null;
        }
        return file;
    }

    private DiskLruCache.Snapshot snapshotOf(String key) {
        DiskLruCache.Snapshot diskSnapshot = null;
        try {
            // The disk cache is opened on first use; an I/O failure here logs and yields null, so
            // disk errors read as a miss.
            initDiskCache();// lazy init.
            diskSnapshot = diskCache.get(key);
        } catch (IOException ioe) {
            if (LOGGER.isLoggable(GLog.Level.WARN)) {
                LOGGER.log(GLog.Level.WARN, "I/O errors when getting file: " + key, ioe);
            }
        }
        return diskSnapshot;
    }

    /**
     * Map a local {@link BitmapImage} to the provided key in memory cache. The incoming
     * {@link BitmapImage} will be cloned for safety.
     *
     * @param key   the key for the {@code Image}.
     * @param image the {@code Image} to cache.
     * @see #putAndCache(String, Image)
     */
    public void put(String key, BitmapImage image) {
        putInternal(key, image.clone());
    }

    /**
     * Build a thumbnail from an {@link Image} object, which might be foreign, and map it to the
     * provided key in the memory cache and on disk.
     *
     * @param key   the key for the {@code Image}.
     * @param image the {@code Image} to cache.
     */
    public void putAndCache(String key, Image<?> image) {
        // Cheap unlocked check first; the re-check under this pairs with shutdown(), which sets
        // the flag under the same lock.
        if (shutdown) {
            // in case that it is visiting by a concurrent thread in shutdown()
            synchronized (this) {
                if (shutdown) {
                    return;
                }
            }
        }
        if (image != null && image.canThumbnail()) {// not synchronized, just check
            // An existing disk entry means the thumbnail was already built, so the costly rebuild
            // and both writes are skipped.
            if (snapshotOf(key) != null) {
                return;
            }
            ThumbnailEditor editor = null;
            try {
                // build the thumbnail.
                editor = new ThumbnailEditor(maxPixels, maxScale);
                image.buildThumbnail(editor);
                Shared<Bitmap> bitmapShared = editor.getBitmap();
                if (bitmapShared != null) {// cache it.
                    Bitmap bitmap = bitmapShared.get();
                    // 1. write to memory cache.
                    putInternal(key,
                            new BitmapImage(bitmapShared, 1.0, editor.hasAlpha()));

                    // 2. write to disk cache.
                    DiskLruCache.Editor diskEditor = null;
                    FileOutputStream os = null;
                    try {
                        // Reached only after snapshotOf, so diskCache is initialised; if that init
                        // failed, diskCache is null here and the disk write is skipped.
                        diskEditor = diskCache == null ? null : diskCache.edit(key);
                        if (diskEditor != null) {// otherwise already is being edited.
                            Bitmap.CompressFormat format =
                                    image.hasAlpha() ? Bitmap.CompressFormat.PNG :
                                            Bitmap.CompressFormat.JPEG;
                            os = StrictIO.openFileOutput(diskEditor.getFile(0), false);
                            bitmap.compress(format, 90, os);
                            diskEditor.commit();
                            diskDashboard.markPut();
                        }
                    } catch (IOException ioe) {
                        if (LOGGER.isLoggable(GLog.Level.WARN)) {
                            LOGGER.log(GLog.Level.WARN, "I/O errors when writing file: "
                                    + key, ioe);
                        }
                    } finally {
                        Objects.closeSilently(os);
                        if (diskEditor != null) {
                            // Does nothing after commit; if compress or commit threw, the partial
                            // entry is discarded.
                            diskEditor.abortUnlessCommitted();
                        }
                    }
                }
            } catch (BitmapException be) {
                // the image cannot be thumbnailed; skip it.
            } finally {
                Objects.closeSilently(editor);// clear.
            }
        }
    }

    private void putInternal(String key, BitmapImage image) {
        synchronized (entries) {
            // evict the previous image
            BitmapImage previous = entries.put(key, image);
            // Adding the new size before subtracting the replaced one keeps memSize exact when the
            // same key is put again.
            memSize += (image == null ? 0 : image.getSize());
            memSize -= (previous == null ? 0 : previous.getSize());

            ramDashboard.markPut();
            if (previous != null) {
                ramDashboard.markEvict();
            }
            Objects.closeSilently(previous);// close the previous one

            // trim to exact size
            trimToSize(maxMemSize);
        }
    }

    private synchronized void initDiskCache() throws IOException {
        if (diskCache == null) {
            // One value per key (index 0 in getFile/edit), app version 1.
            diskCache = DiskLruCache.open(diskCacheDir, 1, 1, diskCacheSize);
            diskCache.setRemoveListener(new DiskLruCache.OnRemoveListener() {
                @Override
                public void onRemoveEntry(String key) {
                    diskDashboard.markEvict();
                }
            });
        }
    }

    /**
     * Trim this cache to a fraction of its maximum memory size.
     *
     * @param ratio The fraction of the maximum memory size to keep.
     */
    public void trimTo(float ratio) {
        // Example: maxMemSize 8,000,000 and ratio 0.5 trims down to 4,000,000 bytes; ratio 0
        // empties the cache.
        trimToSize(Math.round(maxMemSize * ratio));
    }

    /**
     * Trim this cache to fit in {@code maxSize}.
     *
     * @param maxSize The upper limit for the total size of the whole cache.
     */
    public void trimToSize(int maxSize) {
        synchronized (entries) {
            Iterator<Map.Entry<String, BitmapImage>> iterator;
            iterator = entries.entrySet().iterator();
            // The isEmpty check stops the loop if memSize drifts above maxSize with no entries
            // left, so next() never runs out.
            while (maxSize < memSize && !entries.isEmpty()) {
                Image<?> image = iterator.next().getValue();
                if (image != null) {
                    memSize -= image.getSize();
                    image.close();
                }
                iterator.remove();
                ramDashboard.markEvict();
            }
        }
    }

    /**
     * @return The current in-memory cache size of thumbnails (in bytes).
     */
    public int memorySize() {
        return memSize;
    }

    /**
     * @return The upper limit of thumbnail total size in memory, in bytes.
     */
    public int memoryMaxSize() {
        return maxMemSize;
    }

    @Override
    protected void onStatistics(Dashboard dash) {
        ramDashboard.report(dash.forName(TAG_RAM))
                .set(Dashboard.RAM_USAGE, this.memSize)
                .set(Dashboard.RAM_CAPACITY, this.maxMemSize);
        DiskLruCache diskCache = this.diskCache;
        diskDashboard.report(dash.forName(TAG_DISK))
                .set(Dashboard.DISK_USAGE, diskCache == null ? 0 : diskCache.size())
                .set(Dashboard.DISK_CAPACITY, diskCacheSize);
    }

    /**
     * Clear all internal states and shutdown this cache.
     */
    public void shutdown() {
        synchronized (this) {
            if (shutdown) {
                return;
            }
            shutdown = true;
        }

        // The disk cache is closed before memory is cleared; a later snapshotOf sees a non-null
        // but closed cache.
        Objects.closeSilently(diskCache);

        // A limit of -1 is below any memSize, including 0, so every entry is closed and removed.
        trimToSize(-1);
    }
}
