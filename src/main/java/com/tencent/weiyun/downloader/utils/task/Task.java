/*
 * One unit of work that a TaskScheduler runs on a pool thread.
 */
package com.tencent.weiyun.downloader.utils.task;

public interface Task {
    /** Runs on a worker thread; the result becomes the future's result. */
    Object run(TaskControl control);
}
