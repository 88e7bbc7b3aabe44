package corona.graffito.memory;

import corona.graffito.util.Objects;

import java.io.Closeable;

/**
 * Interface for reference object releaser as callback. In practice, it could manage a recycling pool and handle the
 * element.
 *
 * @param <T> The type of release object.
 * @see ObjectPool#recycle(Object)
 */
public interface Releaser<T> {

    /**
     * Called when an element leaves a pool rather than being reused.
     */
    void release(T object);


    /**
     * Common 'Closeable' releaser.
     */
    Releaser<Closeable> CLOSEABLE_RELEASER = new Releaser<Closeable>() {
        @Override
        public void release(Closeable object) {
            // Close failures are swallowed, so release never throws for an IO error.
            Objects.closeSilently(object);
        }
    };

}
