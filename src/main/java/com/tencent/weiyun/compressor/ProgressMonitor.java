/*
 * Polls a running CompressTask every 200 ms on its own thread and passes the task's total size and
 * progress to its observer until the task is cancelled or finished.
 */
package com.tencent.weiyun.compressor;

import android.util.Pair;

import com.tencent.weiyun.compressor.log.CompressLog;

class ProgressMonitor implements Runnable {
    final CompressTask task;

    ProgressMonitor(CompressTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        CompressLog.debug("start progress monitor, cancelled=" + task.cancelled + ", finished=" + task.finished);
        // The flags are checked before each sleep, so one more report can follow completion. A
        // task that finishes 150 ms into a sleep still reports at 200 ms, and then the loop exits.
        while (!task.cancelled && !task.finished) {
            try {
                Thread.sleep(200);
                Pair<Long, Float> progress = task.getProgress();
                CompressLog.verbose("progress monitor: totalSize=" + progress.first + ", progress=" + progress.second);
                task.listener.onProgress(task.requestKey, progress.first, progress.second);
            } catch (InterruptedException e) {
                CompressLog.error("progress monitor error", e);
            }
        }
        CompressLog.debug("stop progress monitor, cancelled=" + task.cancelled + ", finished=" + task.finished);
    }
}
