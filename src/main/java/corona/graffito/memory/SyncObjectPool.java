/*
 * Keeps up to maxSize recycled objects in a FIFO deque under the pool's lock. acquire takes the
 * oldest and passes it to reset, or falls back to create when the deque is empty; the size
 * arguments are ignored. Objects offered beyond capacity, and objects removed by trimming, go to
 * the releaser when one is set.
 */
package corona.graffito.memory;

import java.util.ArrayDeque;

public class SyncObjectPool<T> implements ObjectPool<T> {
    public SyncObjectPool(int maxSize) {
        this(maxSize, null);
    }

    public SyncObjectPool(int maxSize, Releaser<? super T> releaser) {
        this.maxSize = maxSize;
        ArrayDeque<T> array = new ArrayDeque<T>(maxSize);
        this.array = array;
        this.releaser = releaser;
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized T acquire() {
        T result = array.poll();
        if(result == null) {
            result = create();
        } else {
            reset(result);
        }
        return result;
    }

    @Override
    public T acquire(int minSize) {
        return acquire();
    }

    @Override
    public T acquire(int minSize, int maxSizeAllowed) {
        return acquire();
    }

    protected T create() {
        // Without an override, acquire on an empty pool returns null.
        return null;
    }

    protected void reset(T result) {
    }

    @Override
    public void recycle(T object) {
        if(object == null) {
            return ;
        }
        synchronized (this) {
            if (array.size() < maxSize) {
                array.addLast(object);
            } else if (releaser != null) {
                releaser.release(object);
            }
        }
    }

    @Override
    public void trimTo(float ratio) {
        trimToSize(Math.round(maxSize * ratio));
    }

    @Override
    public synchronized void trimToSize(int expectSize) {
        // Polls from the head, so the oldest recycled objects are released first.
        while(array.size() > expectSize && !array.isEmpty()) {
            T object = array.poll();
            if(releaser != null) {
                releaser.release(object);
            }
        }
    }

    @Override
    public void clear() {
        // -1 is below any deque size, so every pooled object is removed and released.
        trimToSize(-1);
    }

    @Override
    public synchronized int size() {
        return array.size();
    }

    @Override
    public synchronized int maxSize() {
        return maxSize;
    }

    final Releaser<? super T> releaser;
    final ArrayDeque<T> array;
    final int maxSize;
}
