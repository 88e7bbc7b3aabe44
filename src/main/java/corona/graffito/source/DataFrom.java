package corona.graffito.source;

/**
 * Represents the data is from, also represents the cache policy.
 *
 */
public enum DataFrom {

    /**
     * From remote server.
     */
    REMOTE,

    /**
     * From local source.
     */
    LOCAL,

    /**
     * From a raw-d source cache, it is the original bytes or cached file.
     */
    SOURCE_CACHE,

    /**
     * From a image cache, it is the decoded and/or transformed bitmap.
     */
    IMAGE_CACHE,

    /**
     * From a thumbnail provided by the source cache or raw source, it is
     * subsample decoded and may be rotated according to the EXIF.
     */
    THUMBNAIL,

    /**
     * From memory pool.
     */
    MEMORY_CACHE;


    /**
     * All possible data froms.
     */
    public static final DataFrom[] ALL = values();

    /**
     * All froms from the locals.
     */
    public static final DataFrom[] ALL_LOCALS = new DataFrom[] {
            LOCAL, SOURCE_CACHE, IMAGE_CACHE, THUMBNAIL, MEMORY_CACHE
    };

    /**
     * All froms from the caches internally.
     */
    public static final DataFrom[] ALL_CACHES = new DataFrom[] {
            SOURCE_CACHE, IMAGE_CACHE, THUMBNAIL, MEMORY_CACHE
    };

    /**
     * All froms from the original sources.
     */
    public static final DataFrom[] ALL_SOURCES = new DataFrom[] {
            LOCAL, REMOTE
    };
}
