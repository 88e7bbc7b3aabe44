/*
 * Callbacks that a scheduled task's owner uses to follow each run.
 */
package com.tencent.weiyun.downloader.utils.future;

/**
 * Told on the worker thread right before and right after the task runs.
 */
public interface FutureListener<T> {
    void onFutureBegin(Future<T> future);

    void onFutureDone(Future<T> future);
}
