package corona.graffito.memory;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * A simple threading-safe object pool implementation.
 * <p class="note">Note: This implementation is basic but blocked by a
 * atomic operation, not the impl of data structure.</p>
 *
 * @param <T> The type of stored objects.
 */
public class AtomicObjectPool<T> implements ObjectPool<T> {

    // Top position.
    final AtomicInteger top = new AtomicInteger(0);
    // Caching array.
    final AtomicReferenceArray<T> objects;
    // Releasing callback.
    final Releaser<? super T> releaser;


    public AtomicObjectPool(int capacity) {
        this(capacity, null);
    }

    public AtomicObjectPool(int capacity, Releaser<? super T> releaser) {
        super();
        this.objects = new AtomicReferenceArray<>(capacity);
        this.releaser = releaser;
    }


    @Override
    public T acquire() {
        // FIXME Valves are required to avoid termination failure.
        for (; ; ) {
            // top counts the filled slots; slot top-1 is the next one to hand out.
            int index = top.get();
            // Maybe temporary empty.
            if (index == 0) {
                // An empty pool defers to create(), which returns null unless overridden.
                return create();
            }
            // The slot is claimed by lowering top first; a lost race retries with a fresh top.
            if (!top.compareAndSet(index, index - 1)) {
                continue;
            }
            // The slot may still be null if a recycle raised top but has not stored its instance
            // yet; that slot is then skipped and the loop goes on.
            T o = objects.getAndSet((index - 1), null);
            // Ignore a but of potential empty.
            if (o != null) {
                reset(o);
                return o;
            }
        }
    }

    @Override
    public T acquire(int size) {
        return acquire();
    }

    @Override
    public T acquire(int minSize, int maxSize) {
        return acquire();
    }

    protected T create() {
        // Should be overridden if necessary.
        return null;
    }

    protected void reset(T object) {
        // Should be overridden if necessary.
    }

    @Override
    public void recycle(T instance) {
        // Spins until either a slot is claimed and filled or the pool is seen full.
        for (; ; ) {
            final int index = top.get();
            // A full pool hands the instance to the releaser, or drops it when there is none.
            if (index == objects.length()) {
                // No available space, as overwriting maybe delay a bit.
                // It is, if previous call is failed and not yet been released, maybe lose something!
                // So, maybe better to spin for a few iterations before failure?
                if (releaser != null) {
                    releaser.release(instance);
                }
                return;
            }
            // Push once at a time and if push succeeded then ok.
            if (top.compareAndSet(index, index + 1) && objects.compareAndSet(index, null, instance)) {
                break;
            }
        }
    }

    @Override
    public void trimTo(float level) {
        // Level is a fraction of capacity, e.g. 0.25 with capacity 8 rounds to 2.
        trimToSize(Math.round(objects.length() * level));
    }

    @Override
    public void trimToSize(int targetSize) {
        // FIXME Same to FIXME at #acquire()
        for (; ; ) {
            int index = top.get();
            // A negative target such as -1 from clear() empties the pool.
            if (index == 0 || index <= targetSize) {
                break;
            }
            // Removal goes through acquire(), so reset() runs on each element before it is
            // released.
            T element = acquire();
            if (element != null && releaser != null) {
                releaser.release(element);
            }
        }
    }

    @Override
    public void clear() {
        trimToSize(-1);
    }

    @Override
    public int size() {
        return top.get();
    }

    @Override
    public int maxSize() {
        return objects.length();
    }

}
