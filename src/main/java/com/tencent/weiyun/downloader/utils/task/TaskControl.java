/*
 * Lets a running Task poll for cancellation and record its state.
 */
package com.tencent.weiyun.downloader.utils.task;

/**
 * Handed to a running task so that it can see a cancel and mark its progress.
 */
public interface TaskControl {
    boolean isCancelled();

    void setState(int state);
}
