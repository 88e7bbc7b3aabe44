package com.tencent.weiyun.compressor;

import com.tencent.weiyun.compressor.util.task.CompressTaskCallback;
import com.tencent.weiyun.compressor.util.task.TaskResult;
import com.tencent.weiyun.compressor.log.CompressLog;

import java.lang.ref.WeakReference;

/**
 * 内部使用的回调监听器
 */
class CompressTaskListener implements CompressTaskCallback<CompressResponse> {

    /**
     * Holds the manager whose taskRefs, runningTasks and requests maps are keyed by taskId and
     * updated by this listener.
     */
    final CompressManager manager;
    private final long taskId;
    /**
     * The task is held weakly, so this listener and the taskRefs entry do not keep a finished task
     * alive.
     */
    private final WeakReference<CompressTask> listenerRef;

    CompressTaskListener(CompressManager manager, long taskId, CompressTask task) {
        this.manager = manager;
        this.taskId = taskId;
        this.listenerRef = new WeakReference<>(task);
    }

    @Override
    public void onTaskStart(TaskResult<CompressResponse> taskResult) {
        synchronized (manager.taskRefs) {
            // A second start under the same id keeps the first registration and only logs; the
            // existing entry is never replaced.
            if (manager.taskRefs.get(taskId) != null) {
                CompressLog.error("Error: same task!!! something wrong, please check :(");
            } else {
                manager.taskRefs.put(taskId, listenerRef);
            }
        }
    }

    @Override
    public void onTaskFinish(TaskResult<CompressResponse> taskResult) {
        // Each map is locked on its own, so the task leaves taskRefs and runningTasks even when a
        // retry follows.
        synchronized (manager.taskRefs) {
            manager.taskRefs.remove(taskId);
        }
        synchronized (manager.runningTasks) {
            manager.runningTasks.remove(taskId);
        }
        CompressResponse response = taskResult.getResult();
        // The request is consumed only on success or on the final attempt; a failed attempt that
        // will retry keeps it queued and reports nothing.
        if ((response != null && response.getProcessInfo().isSuccess()) || !taskResult.willRetry()) {
            CompressRequest request = null;
            synchronized (manager.requests) {
                // Removing under the lock makes sure only one finish per id reaches the callback;
                // a second finish finds null and stays silent.
                request = manager.requests.remove(taskId);
            }
            if (request != null) {
                CompressLog.debug("compress finished, response==null " + (response == null ? "true." : "false, state=" + response.getProcessInfo().state));
                // A null response counts as failure, so onFinish gets success=false with a null
                // response.
                if (response == null || !response.getProcessInfo().isSuccess()) {
                    if (manager.callback != null) {
                        CompressLog.debug("compress failed.");
                        manager.callback.onFinish(request, false, response);
                    }
                } else {
                    if (manager.callback != null) {
                        CompressLog.debug("compress succeed.");
                        manager.callback.onFinish(request, true, response);
                    }
                }
            }
        }
    }

}
