/*
 * Turns callback objects into long ids and back, so only a number has to travel with a request.
 * The map keeps each object reachable until takeCallback removes it.
 */
package com.tencent.weiyun.callback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps the callbacks of the requests handed to the native SDK under ids; the SDK takes a
 * callback back by its id when the answer has come.
 */
public final class CallbackCenter {

    private static final CallbackCenter INSTANCE = new CallbackCenter();

    /**
     * Starts at 0 and is incremented before use, so the first id is 1 and 0 is never issued.
     */
    private final AtomicLong nextId = new AtomicLong();
    /**
     * A plain HashMap guarded by synchronizing on itself; a callback that is never taken stays
     * here for the life of the process.
     */
    private final Map<Long, Object> callbacks = new HashMap<Long, Object>();

    public static CallbackCenter getInstance() {
        return INSTANCE;
    }

    public long addCallback(Object callback) {
        // The id is drawn outside the lock; the atomic counter alone keeps ids unique across
        // threads.
        long id = nextId.incrementAndGet();
        synchronized (callbacks) {
            callbacks.put(id, callback);
        }
        return id;
    }

    /**
     * Removes and returns the callback; null when the id is unknown or was taken already.
     */
    public Object takeCallback(long id) {
        synchronized (callbacks) {
            // Removing rather than reading means one answer can't reach the same callback twice.
            return callbacks.remove(id);
        }
    }
}
