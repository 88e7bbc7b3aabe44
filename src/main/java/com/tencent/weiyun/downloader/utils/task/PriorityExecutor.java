/*
 * Wraps one ThreadPoolExecutor whose queue orders waiting TaskFutures through their compareTo, and
 * hands out a TaskScheduler over that pool.
 */
package com.tencent.weiyun.downloader.utils.task;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fixed number of threads taking queued tasks by priority, shared by every tag. Idle threads end
 * after a minute.
 */
public class PriorityExecutor {
    private final TaskScheduler scheduler;

    public PriorityExecutor(final String name, int threadCount) {
        // The queue is unbounded, so the pool never grows past threadCount and never rejects a
        // task. Priority orders only the tasks that wait: while fewer than threadCount threads
        // exist, a new task goes straight to a new thread.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threadCount, threadCount, 60, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, name + "-" + count.incrementAndGet());
            }
        });
        pool.allowCoreThreadTimeOut(true);
        scheduler = new TaskScheduler(pool);
    }

    public TaskScheduler getScheduler(String tag) {
        return scheduler;
    }
}
