package corona.graffito.bitmap;

import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.util.LongSparseArray;

import corona.graffito.util.Contexts;
import corona.graffito.util.Objects;
import corona.graffito.util.Preconditions;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;

/**
 * Track the live {@link android.graphics.Bitmap} objects to prevent OOM exception in Dalvik Runtime.
 */
final class BitmapTracker implements MessageQueue.IdleHandler, Runnable {
    /**
     * Bitmap object record.
     */
    static class Record extends PhantomReference<Object> {
        /**
         * The identity id of the tracked object, unique.
         */
        public final long id;
        /**
         * The size of the bitmap, in bytes.
         */
        public final int size;
        /**
         * The description of the bitmap content.
         */
        public final String desc;
        /**
         * The extra flags of bitmap.
         */
        public final int flags;
        /**
         * The standard constructor.
         */
        public Record(BitmapTracker bm, Object obj, long id, int size, int flags) {
            // Registered with the tracker's queue. The record is enqueued once the object becomes
            // phantom-reachable, and its id then removes the entry.
            super(obj, bm.refQueue);
            this.id = id;
            this.size = size;
            this.desc = Objects.identityString(obj);
            this.flags = flags;
        }
        /**
         * Debug string.
         */
        @Override
        public String toString() {
            return "sized: " + size + "bytes, flags=" + flags + ", obj=" + desc;
        }
    }
    /**
     * Object reference queue.
     */
    final ReferenceQueue<Object> refQueue;
    /**
     * The mapping between on-track objects and their records.
     */
    private final LongSparseArray<Record> refMapping;
    /**
     * The current size of bitmaps.
     */
    private volatile long size;
    /**
     * The current number of managed bitmaps.
     */
    private volatile int count;
    /**
     * The max mem size of bitmaps.
     */
    private volatile long maxSize;
    /**
     * Constructor.
     * @param limit The max size of mem could be utilized to saving bitmap objects.
     */
    public BitmapTracker(int limit) {
        Preconditions.checkArguments(limit > 0, "Invalid bitmaps limit: " + limit);
        this.size = 0;
        this.count = 0;
        this.maxSize = limit;
        refQueue = new ReferenceQueue<Object>();
        refMapping = new LongSparseArray<Record>();
        // Setup the listener for going through Reference objects instead of polling the
        // queue periodically.
        run();
    }
    /**
     * Track a bitmap object. Duplication will be ignored!
     * @param obj The object to track.
     * @param memSize The byte memory size of the bitmap.
     * @param flags Extra flags about this bitmap.
     * @return The argument bitmap object.
     */
    public <T> T track(T obj, int memSize, int flags) {
        if (obj != null && memSize > 0) {
            T instance = obj;
            synchronized (this) {
                // purge the records of objects which have already been collected.
                Record record;
                // Collected objects are purged first, so their sizes do not count against the
                // limit.
                while ((record = (Record) refQueue.poll()) != null) {
                    untrackUnsafe(record.id);
                }

                // The limit is exclusive: reaching maxSize exactly is also refused. The Error is
                // thrown only for new objects, before the duplicate check.
                if ((size + memSize) >= maxSize) {
                    // refuse tracking beyond the limit.
                    throw new OutOfMemoryError(count + " objects already cost "
                            + (size / 1024f / 1024f) + "MB, while limited to " +
                            (maxSize / 1024f / 1024f) + "MB");
                }

                // add the record, avoiding duplication.
                long id = Objects.identity64(obj);
                // Entries are keyed by identity, so tracking the same object twice adds its size
                // only once.
                if (refMapping.get(id) == null) {
                    // size information will recorded.
                    refMapping.put(id, new Record(this, instance, id, memSize, flags));
                    size += memSize;
                    count ++;
                }
            }
            return instance;
        } else {
            // ignore all null or zero size object.
            return obj;
        }
    }
    /**
     * Untrack a bitmap object.
     * @return The flags record of the bitmap.
     */
    public synchronized <T> int untrack(T obj) {
        long id = Objects.identity64(obj);
        return untrackUnsafe(id);
    }
    /**
     * Untrack the bitmap object by its reference id.
     */
    private int untrackUnsafe(long id) {
        // An id of 0 is treated as untracked.
        if (id != 0) {
            int index = refMapping.indexOfKey(id);
            if (index >= 0) {
                // remove the memory record.
                Record e = refMapping.valueAt(index);
                if (e != null) {
                    refMapping.removeAt(index);
                    count --;
                    size -= e.size;
                }

                // The return value is the record's flags, or 0 when the object was not tracked.
                return e == null ? 0 : e.flags;
            }
        }

        return 0;
    }
    /**
     * Set the upper limitation of mem size to manage.
     */
    public synchronized void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }
    /**
     * Get the mem size of managed bitmaps.
     */
    public long getSize() {
        return size;
    }
    /**
     * Get the count of managed bitmaps.
     */
    public int getCount() {
        return count;
    }
    /**
     * Get the max size of bitmap occupied memory to limit.
     */
    public long getMaxSize() {
        return maxSize;
    }
    /**
     * <b>THREAD SAFE</b><br/><br/>
     * Scanning the Reference queue for collected bitmap instances.
     */
    @Override
    public boolean queueIdle() {
        // Handles at most one collected record per idle pass. Returning true keeps the handler
        // registered.
        Record record = (Record) refQueue.poll();
        if (record != null) {
            synchronized (this) {
                untrackUnsafe(record.id);
            }
        }

        return true;
    }
    /**
     * Make sure the queue idle listener works in main thread.
     */
    @Override
    public void run() {
        if (!Contexts.isMainThread()) {
            Contexts.getMainHandler().post(this);
        } else {
            Looper.myQueue().addIdleHandler(this);
        }
    }
}
