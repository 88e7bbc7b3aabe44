/*
 * Pools objects behind soft references, so the garbage collector may reclaim them, and keeps the
 * summed weight in size. Cleared references land in refQueue; the main-thread idle handler removes
 * one such node per idle pass, and trimToSize drains all of them, subtracting their weight.
 * acquire scans keys from where a key made of minSize and zero would sort, and hands out and
 * removes the first live object it finds.
 */
package corona.graffito.memory;

import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.util.LongSparseArray;

import corona.graffito.util.Contexts;
import corona.graffito.util.Numbers;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

public class SoftObjectPool<T> implements MessageQueue.IdleHandler, ObjectPool<T>, Runnable {
    public SoftObjectPool(Weigher<T> weigher) {
        this(Integer.MAX_VALUE, weigher);
    }

    public SoftObjectPool(int maxSize, Weigher<T> weigher) {
        this.maxSize = maxSize;
        this.weigher = weigher;
        refQueue = new ReferenceQueue<T>();
        nodes = new LongSparseArray<Node<T>>();
        size = 0;
        // Registers the idle handler on the main looper directly, or posts this to the main
        // handler when built on another thread.
        run();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T acquire() {
        return acquire(1, Integer.MAX_VALUE);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T acquire(int minSize) {
        return acquire(minSize, Integer.MAX_VALUE);
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized T acquire(int minSize, int maxSizeAllowed) {
        T result = null;
        ++accessCount;
        long id = Numbers.makeLong(minSize, 0);
        // For a missing key indexOfKey returns -(insertion point) - 1, so insertion point 3 yields
        // -4, and scanning starts at 3.
        int index = nodes.indexOfKey(id);
        if(index < 0) {
            // scan from the insertion point of the searched key
            index = -index - 1;
        }
        else {
            return result;
        }
        for(int count = nodes.size() ; index < count ; ++index) {
            Node<T> node = nodes.valueAt(index);
            if(node != null) {
                result = node.get();
                if(result != null) {
                    if(node.size < minSize || node.size > maxSizeAllowed) {
                        return null;
                    }
                    nodes.removeAt(index);
                    size -= node.size;
                    ++hitCount;
                    return result;
                }
                // A node whose referent was collected is dropped when met; its weight is
                // subtracted later, when the node is polled from refQueue.
                nodes.removeAt(index);
            }
        }
        return null;
    }

    @Override
    public void recycle(T object) {
        if(object == null) {
            return ;
        }
        int objectSize = weigher == null ? 1 : weigher.sizeOf(object);
        if(objectSize <= 0) {
            throw new IllegalStateException("Bad size of object:" + objectSize);
        }
        int newSize;
        synchronized (this) {
            newSize = size + objectSize;
            // Strictly below maxSize: with maxSize 100 and size 90, an object weighing 10 gives
            // 100 and is not pooled, and nothing is released.
            if(newSize < maxSize) {
                long id = Numbers.makeLong(objectSize, System.identityHashCode(object));
                Node<T> node = new Node<T>(
                        object, id, objectSize, refQueue
                );
                nodes.put(id, node);
                size = newSize;
            }
        }
    }

    @Override
    public void trimTo(float ratio) {
        // For example, maxSize 100 and ratio 0.25 trim to 25.
        trimToSize(Math.round(maxSize * ratio));
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized void trimToSize(int expectSize) {
        for(Node<T> node ; null != (node = (Node<T>)refQueue.poll()) ; ) {
            nodes.delete(node.id);
            size -= node.size;
        }
        // Evicts from index 0 upward, so the lowest keys go first; i-- and --count keep the loop
        // on the element that shifts into the removed slot.
        for(int i = 0, count = nodes.size() ;  i < count && size > expectSize ; ++i) {
            Node<T> node = nodes.valueAt(i);
            if (node != null) {
                nodes.removeAt(i--);
                --count;
                size -= node.size;
            }
        }
    }

    @Override
    public synchronized void clear() {
        size = 0;
        nodes.clear();
        // Drains refQueue so references cleared before the clear are not later subtracted from the
        // reset size.
        for(Object node ; null != (node = refQueue.poll()) ; ) {
        }
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public int maxSize() {
        return maxSize;
    }

    @Override
    public void run() {
        if(!Contexts.isMainThread()) {
            Contexts.getMainHandler().post(this);
        } else {
            Looper.myQueue().addIdleHandler(this);
        }
    }

    @Override
    public synchronized boolean queueIdle() {
        Node<?> node = (Node<?>) refQueue.poll();
        if(node != null) {
            nodes.delete(node.id);
            size -= node.size;
        }
        // Returning true keeps the handler registered for later idle passes.
        return true;
    }

    private final ReferenceQueue<T> refQueue;
    private final LongSparseArray<Node<T>> nodes;
    private final Weigher<T> weigher;
    private final int maxSize;
    private volatile int size;
    private volatile int hitCount;
    private volatile int accessCount;

    static class Node<T> extends SoftReference<T> {
        public Node(T referent, long id, int size, ReferenceQueue<T> q) {
            super(referent, q);
            this.id = id;
            this.size = size;
        }

        final long id;
        final int size;
    }
}
