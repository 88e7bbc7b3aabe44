package corona.graffito.cache;

import corona.graffito.image.Image;
import corona.graffito.source.DataFrom;

/**
 * Policies to decide whether an image should be thumbnail cached by a
 * {@link ThumbnailCache}.
 */
public abstract class ThumbnailCachePolicy {

    /**
     * Whether a thumbnail of the specific {@link Image} should be cached, whenever it is possible.
     *
     * @param image The {@link Image} to check.
     * @return {@code true} means that the image should be thumbnail cached.
     */
    public abstract boolean cacheThumbnail(Image<?> image, DataFrom source);

    /**
     * Never cache any {@link Image}s on disk or in memory.
     */
    public static final ThumbnailCachePolicy NEVER = new ThumbnailCachePolicy() {
        @Override
        public boolean cacheThumbnail(Image<?> image, DataFrom source) {
            // Source and image are ignored; nothing is ever thumbnail cached.
            return false;
        }

        @Override
        public String toString() {
            return "NEVER";
        }
    };

    /**
     * Always store any cacheable {@link Image}s on disk or in memory.
     */
    public static final ThumbnailCachePolicy ALWAYS = new ThumbnailCachePolicy() {
        @Override
        public boolean cacheThumbnail(Image<?> image, DataFrom source) {
            // Accepts every image and source; ThumbnailCache still skips images that cannot be
            // thumbnailed.
            return true;
        }

        @Override
        public String toString() {
            return "ALWAYS";
        }
    };

    /**
     * The policy used by default. Delegates to {@code ALWAYS}.
     */
    public static final ThumbnailCachePolicy AUTO = ALWAYS;
}
