/*
 * Thin front over the pool: submit wraps a Task in a TaskFuture, queues it and hands it back.
 */
package com.tencent.weiyun.downloader.utils.task;

import com.tencent.weiyun.downloader.utils.future.FutureListener;

import java.util.concurrent.Executor;

/**
 * Submits tasks to the threads of a PriorityExecutor.
 */
public class TaskScheduler {
    private final Executor executor;

    TaskScheduler(Executor executor) {
        this.executor = executor;
    }

    public <T> TaskFuture<T> submit(Task task, FutureListener<T> listener, TaskPriority priority) {
        TaskFuture<T> future = new TaskFuture<>(task, listener, priority);
        executor.execute(future);
        // Returned so that the caller can cancel it or read its result later.
        return future;
    }
}
