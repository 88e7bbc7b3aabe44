package corona.graffito.memory;

import java.util.ArrayDeque;
import java.util.ConcurrentModificationException;

/**
 * A simple non-thread-safe object pool implementation.
 * <p class="note">Note: Cache is overwrite-able and non-concurrency. Subclass can do better.</p>
 *
 * @param <T> The type of recycled objects.
 */
public class ArrayObjectPool<T> implements ObjectPool<T> {

    // Max size.
    final int maxSize;
    // The caching array.
    final ArrayDeque<T> array;
    // Releasing callback if overwrite-ing occurred on recycling.
    final Releaser<? super T> releaser;
    // Counter for detecting concurrency issues.
    private int modCount;


    public ArrayObjectPool(int maxSize) {
        this(maxSize, null);
    }

    public ArrayObjectPool(int maxSize, Releaser<? super T> releaser) {
        super();
        this.maxSize = maxSize;
        this.array = new ArrayDeque<>(maxSize);
        this.releaser = releaser;
        // Init.
        this.modCount = 0;
    }


    @SuppressWarnings("unchecked")
    @Override
    public T acquire() {
        // The expected count is taken before any work; if a reset, create or nested call on this
        // pool bumps modCount in between, the check below throws.
        int except = modCount + 1;
        Object o = array.poll();
        // An empty deque polls null, so create() decides the result; by default callers get null.
        if (o == null) {
            // Be friend to override.
            o = create();
        } else {
            reset((T) o);
        }
        throwIfConcurrent(except);
        return (T) o;
    }

    @Override
    public T acquire(int size) {
        // Size hints are ignored; any cached instance is returned whatever its size.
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
        if (instance != null) {
            // Null instances are dropped without touching modCount, so they never trip the
            // concurrency check.
            int except = modCount + 1;
            // Caching space available, caching it. If no more space availabe, releasing it if need.
            if (array.size() < maxSize) {
                array.addLast(instance);
            } else if (releaser != null) {
                releaser.release(instance);
            }
            throwIfConcurrent(except);
        }
    }

    @Override
    public void trimTo(float level) {
        // Level is a fraction of maxSize, e.g. 0.5 with maxSize 10 rounds to a target of 5.
        trimToSize(Math.round(level * maxSize));
    }

    @Override
    public void trimToSize(int targetSize) {
        int except = modCount + 1;
        // Elements leave from the head, the same end acquire() takes from.
        while (array.size() > targetSize && !array.isEmpty()) {
            T element = array.poll();
            if (releaser != null) {
                releaser.release(element);
            }
        }
        throwIfConcurrent(except);
    }

    @Override
    public void clear() {
        // A target of -1 is below any size, so every element is drained and released.
        trimToSize(-1);
    }

    @Override
    public int size() {
        return array.size();
    }

    @Override
    public int maxSize() {
        return maxSize;
    }


    private void throwIfConcurrent(int except) {
        // Every public operation adds exactly one; a mismatch means another call on this pool ran
        // in between.
        modCount++;
        if (modCount != except) {
            throw new ConcurrentModificationException();
        }
    }

}
