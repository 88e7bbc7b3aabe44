/*
 * Gathers the settings for a ThumbnailCache, seeding each from the global Graffito configuration
 * when constructed, letting callers override them with chained setters, then passing the current
 * values to the ThumbnailCache constructor in build().
 */
package corona.graffito.cache;

import corona.graffito.Config;
import corona.graffito.Graffito;
import corona.graffito.util.Preconditions;

import java.io.File;

/**
 * Build a new instance of {@link ThumbnailCache}.
 */
public class ThumbnailCacheBuilder {

    private int maxPixels;
    private float maxScale;
    private int maxMemSize;
    private File diskCacheDir;
    private long diskCacheSize;

    public ThumbnailCacheBuilder() {
        Graffito g = Graffito.get();
        this.maxPixels = g.getConfig(Config.THUMBNAIL_CACHE_PIXELS_MAX);
        this.maxScale = g.getConfig(Config.THUMBNAIL_CACHE_SCALE_MAX);
        this.maxMemSize = g.getIdealConfig(Config.THUMBNAIL_MEM_CACHE_SIZE);
        this.diskCacheDir = g.getConfig(Config.THUMBNAIL_DISK_CACHE_DIR);
        // With no configured directory, the default thumbnail directory is used, so the cache
        // never starts with a null directory.
        if (this.diskCacheDir == null) {
            this.diskCacheDir = g.defaultThumbDir();
        }
        this.diskCacheSize = g.getConfig(Config.THUMBNAIL_DISK_CACHE_SIZE);
    }

    public ThumbnailCacheBuilder maxPixels(int maxPixels) {
        this.maxPixels = maxPixels;
        return this;
    }

    public ThumbnailCacheBuilder maxScale(float maxScale) {
        this.maxScale = maxScale;
        return this;
    }

    public ThumbnailCacheBuilder memCacheSize(int maxMemSize) {
        this.maxMemSize = maxMemSize;
        return this;
    }

    public ThumbnailCacheBuilder diskCacheDir(File cacheDir) {
        // A null directory is rejected as soon as it is set, unlike the numeric setters, which
        // accept any value.
        this.diskCacheDir = Preconditions.checkNotNull(cacheDir, "Invalid cacheDir: null");
        return this;
    }

    public ThumbnailCacheBuilder diskCacheSize(long maxDiskCacheSize) {
        this.diskCacheSize = maxDiskCacheSize;
        return this;
    }

    /**
     * @return A new instance of {@link ThumbnailCache}.
     */
    public ThumbnailCache build() {
        // The ThumbnailCache constructor rejects non-positive pixel or scale limits and negative
        // sizes, so bad setter values fail here; each call creates a separate cache.
        return new ThumbnailCache(maxPixels, maxScale, maxMemSize, diskCacheDir, diskCacheSize);
    }
}
