package corona.graffito.cache;

import android.support.v4.util.SimpleArrayMap;

import corona.graffito.Component;
import corona.graffito.GLog;
import corona.graffito.Graffito;
import corona.graffito.image.Image;
import corona.graffito.util.Objects;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Cache of images in use, held by weak references. Images that become inactive are moved to {@link MemoryCache}.
 */
public final class ActiveCache extends Component {
    private static final GLog LOGGER = GLog.get("G.cache.active");

    /**
     * Keys are compared by equals and hashCode, so a key mutated after insertion can no longer be
     * found; put stores a clone for that reason.
     */
    private final SimpleArrayMap<Object, ImageRef<?>> mapping = new SimpleArrayMap<>();
    private final ReferenceQueue<Image<?>> queue = new ReferenceQueue<>();

    /**
     * Gets image from weak cache map using the given keys containing information of source ID etc. If the image has
     * been garbage collected, return null.
     *
     * @param key cache key
     * @return image, or null if no such entry
     */
    @SuppressWarnings("unchecked")
    public Image<?> get(MemoryCacheKey key) {
        if (null != key) {
            Image<Object> strong;
            synchronized (mapping) {
                Object obj;

                // Process all reclaimed entries
                while (null != (obj = queue.poll())) {
                    ImageRef<Object> it = (ImageRef<Object>) obj;
                    mapping.remove(it.key);
                }

                int idx = mapping.indexOfKey(key);
                if (idx < 0) {
                    return null;
                }

                // The entry may point to an image that was collected or closed since it was
                // stored; both cases drop the entry and count as absent.
                Image<Object> weak = (Image<Object>) mapping.valueAt(idx).get();
                if (null == weak || weak.isClosed()) {
                    mapping.removeAt(idx);
                    return null;
                }

                // Hands out a fresh wrapped clone rather than the stored image, so each caller
                // closes only its own copy; a clone of an already released image throws and is
                // treated as a miss.
                try {
                    strong = (Image<Object>) put((MemoryCacheKey) key, weak.clone(), true);
                } catch (IllegalStateException e) {
                    mapping.removeAt(idx);
                    return null;
                }
            }
            return strong;
        }

        return null;
    }

    /**
     * Puts image into weak references.
     *
     * @param key cache key
     * @param image image to store
     * @param deriving true to wrap the image in an {@link ActiveCacheImage}
     * @return the stored image
     */
    public <R> Image<R> put(MemoryCacheKey key, Image<R> image, boolean deriving) {
        synchronized (mapping) {
            // The clone is shared by the map entry, the weak reference and the wrapper, so later
            // changes to the caller's key do not affect lookup.
            key = key.clone();
            if (deriving) {
                // Wrap the image so that closing it notifies this cache
                image = new ActiveCacheImage<>(this, key, image);
            }
            mapping.put(key, new ImageRef<>(image, key, queue));

            return image;
        }
    }

    /**
     * Called once per wrapper when it is closed: the memory cache stores its own clone, then this
     * copy is released.
     */
    protected <R> void onInactive(MemoryCacheKey key, Image<R> image) {
        Graffito.get().memoryCache().put(key, image);
        Objects.closeSilently(image);
    }

    /**
     * Carries the key so a collected reference polled from the queue can remove its own map entry
     * without the referent.
     */
    static class ImageRef<R> extends WeakReference<Image<R>> {
        MemoryCacheKey key;

        public ImageRef(Image<R> referent, MemoryCacheKey key, ReferenceQueue<? super Image<R>> q) {
            super(referent, q);
            this.key = key;
        }
    }
}
