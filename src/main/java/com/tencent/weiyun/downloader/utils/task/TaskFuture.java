/*
 * Wraps a Task as the Runnable that the pool runs and as the element its priority queue orders.
 * The caller gets cancel, and the listener gets the result. The fields are volatile because cancel
 * and the reads happen on threads other than the worker.
 */
package com.tencent.weiyun.downloader.utils.task;

import com.tencent.weiyun.downloader.utils.future.Future;
import com.tencent.weiyun.downloader.utils.future.FutureListener;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One submitted task. A cancel before the task starts skips its run; a cancel while it runs is
 * seen by the task through isCancelled().
 */
public class TaskFuture<T> implements Future<T>, TaskControl, Runnable, Comparable<TaskFuture<?>> {
    private static final AtomicLong sequence = new AtomicLong();

    private final Task task;
    private final FutureListener<T> listener;
    private final TaskPriority priority;
    /**
     * A global increasing number, so among equal priorities the earlier submitted future compares
     * lower and runs first.
     */
    private final long order = sequence.getAndIncrement();

    private volatile boolean cancelled;
    private volatile int state;
    private volatile T result;

    TaskFuture(Task task, FutureListener<T> listener, TaskPriority priority) {
        this.task = task;
        this.listener = listener;
        this.priority = priority;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        // The listener hears begin and done even for a cancelled task, which then leaves the
        // result null.
        if (listener != null) {
            listener.onFutureBegin(this);
        }
        try {
            if (!cancelled) {
                result = (T) task.run(this);
            }
        } finally {
            // Inside finally, so done is reported even when the task throws.
            if (listener != null) {
                listener.onFutureDone(this);
            }
        }
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    /**
     * A task is run once; nothing resubmits it.
     */
    @Override
    public boolean willRetry() {
        return false;
    }

    @Override
    public T getResult() {
        return result;
    }

    @Override
    public int compareTo(TaskFuture<?> other) {
        // Enum order decides: HIGH sorts before LOW, and the queue takes the lowest first.
        int byPriority = priority.compareTo(other.priority);
        return byPriority != 0 ? byPriority : Long.compare(order, other.order);
    }
}
