/*
 * Background task that DownloadManager schedules on network status changes; it waits briefly, then
 * has the manager restart or pause jobs to match the current network.
 */
package com.tencent.weiyun.download;

import com.tencent.weiyun.downloader.utils.task.Task;
import com.tencent.weiyun.downloader.utils.task.TaskControl;

class DelayedRefreshTask implements Task {

    final DownloadManager host;

    DelayedRefreshTask(DownloadManager manager) {
        this.host = manager;
    }

    @Override
    public Object run(TaskControl taskControl) {
        return runDelayedRefresh(taskControl);
    }

    public Void runDelayedRefresh(TaskControl control) {
        // wait one second before re-checking the network state
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
        }

        // An interrupt only shortens the wait; the retry still runs.
        this.host.retryPausedTasks();
        return null;
    }
}
