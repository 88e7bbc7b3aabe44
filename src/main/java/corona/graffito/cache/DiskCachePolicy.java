package corona.graffito.cache;

import corona.graffito.image.Image;
import corona.graffito.source.DataFrom;

/**
 * Policy to describe disk cache strategy for a request. It may control behaviors of
 * <ul>
 *     <li>Source cache</li>
 *     <li>Image cache</li>
 * </ul>
 *
 */
public abstract class DiskCachePolicy {
    /**
     * Never cache.
     */
    public static final DiskCachePolicy NEVER = new DiskCachePolicy() {
        @Override
        public boolean cacheImage(DataFrom dataFrom, Image<?> image, boolean immediate) {
            return false;
        }

        @Override
        public boolean cacheSource(DataFrom dataFrom) {
            return false;
        }

        @Override
        public String toString() {
            return "NEVER";
        }
    };

    /**
     * Always disk cache.
     */
    public static final DiskCachePolicy ALWAYS = new DiskCachePolicy() {
        @Override
        public boolean cacheImage(DataFrom dataFrom, Image<?> image, boolean immediate) {
            return true;
        }

        @Override
        public boolean cacheSource(DataFrom dataFrom) {
            return true;
        }

        @Override
        public String toString() {
            return "ALWAYS";
        }
    };

    /**
     * Automatically decide disk cache or not by source information. It will:
     * <ul>
     *     <li>Cache source only if it comes from remote</li>
     *     <li>Cache a non-animatable image from local or source cache if the flag is set, its scale is below 0.1,
     *     or it is expensive</li>
     * </ul>
     */
    public static final DiskCachePolicy AUTO = new DiskCachePolicy() {
        @Override
        public boolean cacheImage(DataFrom dataFrom, Image<?> image, boolean immediate) {
            // Animatable images and images from remote sources are never cached as images under
            // this policy.
            if (!image.isAnimatable() && (dataFrom == DataFrom.LOCAL || dataFrom == DataFrom.SOURCE_CACHE)) {
                // The third argument is the full-stream-saved flag, so a saved stream alone is
                // enough to cache.
                if (immediate) {
                    return true;
                } else if (image.getScale() < 0.1) {
                    return true;
                } else if (image.isExpensive()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean cacheSource(DataFrom dataFrom) {
            // Only remote data is kept as source; local files can already be read again.
            return dataFrom == DataFrom.REMOTE;
        }

        @Override
        public String toString() {
            return "AUTO";
        }
    };

    /**
     * Always cache source only.
     */
    public static final DiskCachePolicy ALWAYS_SOURCE = compose(NEVER, ALWAYS);

    /**
     * Always cache image only.
     */
    public static final DiskCachePolicy ALWAYS_IMAGE = compose(ALWAYS, NEVER);

    /**
     * Automatically cache source only.
     */
    public static final DiskCachePolicy AUTO_SOURCE = compose(NEVER, AUTO);

    /**
     * Automatically cache image only.
     */
    public static final DiskCachePolicy AUTO_IMAGE = compose(AUTO, NEVER);

    /**
     * Composes an immutable composite disk cache policy for both image and source.
     *
     * @param imagePolicy policy for images
     * @param sourcePolicy policy for sources
     * @return composite disk cache policy
     */
    public static DiskCachePolicy compose(DiskCachePolicy imagePolicy, DiskCachePolicy sourcePolicy) {
        // The first argument governs images and the second sources, so ALWAYS_SOURCE is
        // compose(NEVER, ALWAYS).
        return new Composed(imagePolicy, sourcePolicy);
    }

    /**
     * Determines whether to cache image when decoded. Note that it only controls image caching related to a specific
     * request, that is, when decoding, scaling and transforming.
     *
     * @param dataFrom see {@link DataFrom}
     * @param image image
     * @param fullStreamSaved true if full stream of this image has been saved to disk,
     *                        false if this is only a intermediate cache result
     * @return true to cache it, false otherwise
     */
    public abstract boolean cacheImage(DataFrom dataFrom, Image<?> image, boolean fullStreamSaved);

    /**
     * Determines whether to cache source when data set.
     *
     * @param dataFrom see {@link DataFrom}
     * @return true to cache it, false otherwise
     */
    public abstract boolean cacheSource(DataFrom dataFrom);

    /**
     * Composite of two {@link DiskCachePolicy}.
     */
    static class Composed extends DiskCachePolicy {

        /**
         * Each half is consulted only for its own question; the other method of each policy is
         * ignored.
         */
        final DiskCachePolicy imagePolicy;
        final DiskCachePolicy sourcePolicy;

        Composed(DiskCachePolicy imagePolicy, DiskCachePolicy sourcePolicy) {
            this.imagePolicy = imagePolicy;
            this.sourcePolicy = sourcePolicy;
        }

        @Override
        public boolean cacheImage(DataFrom dataFrom, Image<?> image, boolean immediate) {
            return imagePolicy.cacheImage(dataFrom, image, immediate);
        }

        @Override
        public boolean cacheSource(DataFrom dataFrom) {
            return sourcePolicy.cacheSource(dataFrom);
        }

        @Override
        public String toString() {
            return "{image=" + imagePolicy + ", source=" + sourcePolicy + "}";
        }
    }
}
