package corona.graffito.cache;

import corona.graffito.image.Image;

/**
 * Policies to decide whether an {@link Image} should be cached in memory by a {@link Cache}.
 */
public abstract class MemoryCachePolicy {

    /**
     * Whether the specific {@link Image} should be cached in memory, whenever it is possible.
     *
     * @param image The {@link Image} to be cached.
     * @return {@code true} means that the image is good to cache.
     */
    public abstract boolean cacheMemory(Image<?> image);

    /**
     * Always store any {@link Image}s in memory.
     */
    public static MemoryCachePolicy ALWAYS = new MemoryCachePolicy() {
        @Override
        public boolean cacheMemory(Image<?> image) {
            // The image is ignored, so this policy accepts null and every image type alike.
            return true;
        }

        @Override
        public String toString() {
            return "ALWAYS";
        }
    };

    /**
     * Never store any {@link Image}s in memory.
     */
    public static MemoryCachePolicy NEVER = new MemoryCachePolicy() {
        @Override
        public boolean cacheMemory(Image<?> image) {
            // The image is ignored, so memory caching is switched off for every image, including
            // null.
            return false;
        }

        @Override
        public String toString() {
            return "NEVER";
        }
    };

    /**
     * The policy used by default. Caches an {@link Image} only when it is drawable but not
     * animatable.
     */
    public static MemoryCachePolicy AUTO = new MemoryCachePolicy() {
        @Override
        public boolean cacheMemory(Image<?> image) {
            // Animated images are left out even when drawable, so only still drawables occupy
            // memory; a non-drawable image is never cached here.
            return image.isDrawable() && !image.isAnimatable();
        }

        @Override
        public String toString() {
            return "AUTO";
        }
    };
}
