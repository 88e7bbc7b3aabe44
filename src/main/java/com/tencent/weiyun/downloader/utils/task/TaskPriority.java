/*
 * Queue order of tasks, compared by the order in which the constants are declared.
 */
package com.tencent.weiyun.downloader.utils.task;

/**
 * Queued HIGH tasks run before LOW ones; equal priorities run in submit order.
 */
public enum TaskPriority {
    HIGH, LOW
}
