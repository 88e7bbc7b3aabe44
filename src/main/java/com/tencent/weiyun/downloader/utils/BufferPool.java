/*
 * Fixed-size pool that reuses ByteBlocks of one buffer size, with every access synchronized.
 */
package com.tencent.weiyun.downloader.utils;

import java.util.ArrayList;

public class BufferPool {
    private final ArrayList<ByteBlock> pool;

    private final int maxPoolSize;
    private final int bufferSize;

    public BufferPool(int bufferCount, int bufferSize) {
        this.pool = new ArrayList<>(bufferCount);
        this.maxPoolSize = bufferCount;
        this.bufferSize = bufferSize;
    }

    /**
     * Takes the most recently released block. When the pool is empty it allocates a fresh one, so
     * the pool size never limits callers.
     */
    public synchronized ByteBlock acquire() {
        final int size = pool.size();
        if (size > 0) {
            return pool.remove(size - 1);
        }

        // pool is empty, allocate a new buffer
        return new ByteBlock(bufferSize);
    }

    /**
     * Keeps only blocks of the pool's size, and only while fewer than maxPoolSize are held. The
     * read and write positions are reset before reuse.
     */
    public synchronized void release(ByteBlock buffer) {
        // enqueue if not exceeded
        if (buffer.data.length == bufferSize && pool.size() < maxPoolSize) {
            buffer.readPos = buffer.writePos = 0;
            pool.add(buffer);
        }
    }
}
