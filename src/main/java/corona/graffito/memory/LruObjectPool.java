/*
 * Caches objects by weight, evicting the least recently recycled first. recycle wraps each object
 * in a node that joins two structures: a sparse array keyed by size and identity, which acquire
 * searches for a fitting object, and a doubly linked list from eldest to youngest, which trimming
 * evicts from. The running size is the sum of node weights. Both structures are changed together
 * under the pool's monitor in insertNode and removeNode, and objects evicted or too heavy to keep
 * go to the optional releaser.
 */
package corona.graffito.memory;

import android.support.v4.util.LongSparseArray;

import corona.graffito.util.Numbers;
import corona.graffito.util.Preconditions;

/**
 * A object pool implementation based on LRU algorithm.
 * <p class="note">Note: Cached object is overwrite-able, not concurrency-safe if under multi-threading.</p>
 *
 * @param <T> The type of stored objects.
 */
public class LruObjectPool<T> implements ObjectPool<T> {

    // Max size.
    private final int maxSize;
    // Weigher.
    private final Weigher<T> weigher;
    // Releasing callback if overwrite-ing occurred on recycling.
    private final Releaser<? super T> releaser;

    // Current size.
    private volatile int size;
    // Nodes keyed by size and identity, sorted by size.
    private LongSparseArray<Node<T>> array;

    // Oldest node.
    private Node<T> eldest;
    // Youngest node.
    private Node<T> youngest;


    public LruObjectPool(int maxSize, Weigher<T> weigher) {
        this(maxSize, weigher, null);
    }

    public LruObjectPool(int maxSize, Weigher<T> weigher, Releaser<? super T> releaser) {
        super();
        // A zero or negative limit is rejected, so recycling and trimming always compare weights
        // against a positive budget.
        Preconditions.checkArguments(maxSize > 0, "Invalid pool size: " + maxSize);
        this.maxSize = maxSize;
        this.weigher = weigher;
        this.releaser = releaser;

        // Init.
        this.size = 0;
        this.array = new LongSparseArray<>();
        this.eldest = null;
        this.youngest = null;
    }


    @Override
    public T acquire() {
        return acquire(0, Integer.MAX_VALUE);
    }

    @Override
    public T acquire(int size) {
        return acquire(size, Integer.MAX_VALUE);
    }

    @Override
    public T acquire(int minSize, int maxSize) {
        T result;
        synchronized (this) {
            // A missed indexOfKey returns minus the insertion point minus one, so this recovers
            // where a key built from minSize and zero would go; the node found there is still
            // checked against both bounds before it is taken.
            int index = -array.indexOfKey(Numbers.makeLong(minSize, 0)) - 1;
            Node<T> node;
            if (index < array.size() && (node = array.valueAt(index)).size >= minSize && node.size <= maxSize) {
                result = removeNode(node, index);
            } else {
                result = null;
            }
        }
        // create and reset run after the lock is released, so overridden hooks do not hold the
        // pool's monitor.
        if (result == null) {
            result = create(minSize);
        } else {
            reset(result, minSize);
        }
        return result;
    }

    protected T create(int size) {
        // Should be overridden if necessary.
        return null;
    }

    protected void reset(T object, int requestSize) {
        // Should be overridden if necessary.
    }

    @Override
    public void recycle(T instance) {
        if (instance != null) {
            // An object weighing as much as the whole limit or more is never stored; it goes
            // straight to the releaser, or is dropped if there is none.
            if (sizeOf(instance) >= maxSize) {
                if (releaser != null) {
                    releaser.release(instance);
                }
            } else {
                synchronized (this) {
                    // Record it.
                    Node<T> node = new Node<>();
                    node.element = instance;
                    node.size = sizeOf(instance);
                    node.id = Numbers.makeLong(node.size, System.identityHashCode(instance));
                    // After the node is inserted as youngest, eldest nodes are evicted until the
                    // total fits. For example, with maxSize 10 and two weights of 4 stored,
                    // recycling a weight of 5 gives 13, and evicting the first 4 leaves 9.
                    insertNode(node);
                    // Decrease size.
                    trimToSize(maxSize);
                }
            }
        }
    }

    @Override
    public void trimTo(float level) {
        // The level scales the current total, not maxSize: a total of 8 at level 0.5 trims to 4.
        trimToSize(Math.round(size * level));
    }

    @Override
    public synchronized void trimToSize(int targetSize) {
        while (eldest != null && size > targetSize) {
            T oldValue = removeNode(eldest, -1);
            if (oldValue != null && releaser != null) {
                releaser.release(oldValue);
            }
        }
    }

    @Override
    public void clear() {
        // A target of -1 is below any total, so every node is evicted and handed to the releaser.
        trimToSize(-1);
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public int maxSize() {
        return maxSize;
    }

    protected final int sizeOf(T element) {
        // Without a weigher each object counts as 1, which makes size an item count.
        int cal = weigher == null ? 1 : weigher.sizeOf(element);
        if (cal <= 0) {
            throw new IllegalStateException("Weigher gives bad size: " + cal);
        }
        return cal;
    }


    private synchronized void insertNode(Node<T> newNode) {
        if (youngest == null) {
            this.eldest = newNode;
            this.youngest = newNode;
        } else {
            // Set to youngest.
            newNode.next = null; // Already null, no need to do this.
            newNode.last = youngest;
            youngest.next = newNode;
            youngest = newNode;
        }
        array.put(newNode.id, newNode);
        size += newNode.size;
    }

    protected synchronized T removeNode(Node<T> node, int index) {
        long id = node.id;
        T element = node.element;

        // Equal ends mean this is the only node, so the list becomes empty.
        if (youngest == eldest) { // Let GC do the work.
            eldest = null;
            youngest = null;
        } else {
            // From eldest.
            if (node == eldest) {
                eldest = node.next;
            } else {
                node.last.next = node.next;
            }
            // From youngest.
            if (node == youngest) {
                youngest = node.last;
            } else {
                node.next.last = node.last;
            }
        }

        // From array.
        if (index > -1) {
            // A known array position, as passed by acquire, avoids a key lookup; eviction passes
            // -1 and removes by id.
            array.removeAt(index);
        } else {
            array.delete(node.id);
        }

        // Release size.
        size -= node.size;
        return element;
    }


    public synchronized String dumpSizes() {
        StringBuilder sb = new StringBuilder("\nSIZE ");
        for (int i = 0; i < array.size(); i++) {
            Node<T> node = array.valueAt(i);
            sb.append("->").append(node.element).append('(').append(node.size).append(')');
        }
        return sb.toString();
    }

    public synchronized String dumpTimeline() {
        StringBuilder sb = new StringBuilder("\nTIME ");
        int j = 0;
        // Walks from eldest to youngest, numbering each element by its place in recycle order.
        for (Node<T> node = this.eldest; node != null; j++) {
            sb.append("=>").append("'").append(node.element).append("'").append("[").append(j).append("]");
            node = node.next;
        }
        return sb.toString();
    }


    // -------------------------------------------------------------------------------------------------------------

    static class Node<E> {
        // Weight size of element.
        int size;
        // Node unique long ID for long HashMap.
        long id;
        // Element.
        E element;
        // For double linked list.
        Node<E> last;
        Node<E> next;
    }

}
