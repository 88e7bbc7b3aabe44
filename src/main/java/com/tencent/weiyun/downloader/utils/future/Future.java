/*
 * Read-only view of a task's state that listeners receive, holding the result once the task has
 * run.
 */
package com.tencent.weiyun.downloader.utils.future;

/**
 * The outcome of a submitted task, as seen by its FutureListener.
 */
public interface Future<T> {
    /** null until the task has run, and when it was cancelled before running. */
    T getResult();

    boolean isCancelled();

    /** Whether the task will be run again after this run. */
    boolean willRetry();
}
