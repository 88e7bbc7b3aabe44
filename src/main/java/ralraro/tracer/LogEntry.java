/*
 * Pooled carrier for one log record between printLog and the thread that writes it. obtain takes
 * an entry from a 100-slot ObjectPool and fills it, or allocates a new one when the pool gives
 * none and memory isn't low. recycle clears the fields and returns the entry to the pool, so an
 * entry must not be used after recycling.
 */
package ralraro.tracer;

import ralraro.common.DebugSwitch;
import com.tencent.base.util.ObjectPool;

class LogEntry {
    private static final ObjectPool POOL;

    static {
        // Filling the pool with 100 entries up front lets the first records skip allocation.
        POOL = new ObjectPool(100);

        for (int i = 0; i < 100; i++) {
            new LogEntry().recycle();
        }
    }

    int level;
    Thread thread;
    long timestamp;
    String tag;
    String message;
    Throwable throwable;

    private LogEntry() {
        level = 0;
        thread = null;
        timestamp = 0L;
        tag = null;
        message = null;
        throwable = null;
    }

    private LogEntry(int level, Thread thread, long timestamp,
                     String tag, String message, Throwable throwable) {
        this.level = level;
        this.thread = thread;
        this.timestamp = timestamp;
        this.tag = tag;
        this.message = message;
        this.throwable = throwable;
    }

    /**
     * Clearing the references lets the thread, strings and throwable be collected while the entry
     * waits in the pool.
     */
    private void reset() {
        thread = null;
        level = 0;
        timestamp = 0L;
        tag = null;
        message = null;
        throwable = null;
    }

    private void init(int level, Thread thread, long timestamp,
                      String tag, String message, Throwable throwable) {
        this.level = level;
        this.thread = thread;
        this.timestamp = timestamp;
        this.tag = tag;
        this.message = message;
        this.throwable = throwable;
    }

    public static LogEntry obtain(int level, Thread thread, long timestamp,
                                  String tag, String message, Throwable throwable) {
        LogEntry entry;

        entry = (LogEntry) POOL.obtain();
        // A null from POOL.obtain is treated as an empty pool.
        if (entry != null) {
            entry.init(level, thread, timestamp, tag, message, throwable);
        } else if (!DebugSwitch.isLowMemory()) {// pool exhausted: allocate a new entry
            // In low memory nothing is allocated and null is returned; enqueue then drops the
            // record.
            entry = new LogEntry(level, thread, timestamp, tag, message, throwable);
        }

        return entry;
    }

    public void recycle() {
        reset();
        POOL.recycle(this);
    }
}
