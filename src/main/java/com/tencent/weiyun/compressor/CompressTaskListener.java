package com.tencent.weiyun.compressor;

import com.tencent.weiyun.downloader.utils.future.Future;
import com.tencent.weiyun.downloader.utils.future.FutureListener;
import com.tencent.weiyun.compressor.log.CompressLog;

import java.lang.ref.WeakReference;

/**
 * 内部使用的回调监听器
 */
class CompressTaskListener implements FutureListener<CompressResponse> {

    /**
     * Holds the manager whose tasksByKey, responsesByKey and requestsByKey maps are keyed by taskId
     * and updated by this listener.
     */
    final CompressManager manager;
    private final long taskId;
    /**
     * The task is held weakly, so this listener and the tasksByKey entry do not keep a finished task
     * alive.
     */
    private final WeakReference<CompressTask> listenerRef;

    CompressTaskListener(CompressManager manager, long taskId, CompressTask task) {
        this.manager = manager;
        this.taskId = taskId;
        this.listenerRef = new WeakReference<>(task);
    }

    @Override
    public void onFutureBegin(Future<CompressResponse> taskResult) {
        synchronized (manager.tasksByKey) {
            // A second start under the same id keeps the first registration and only logs; the
            // existing entry is never replaced.
            if (manager.tasksByKey.get(taskId) != null) {
                CompressLog.error("Error: same task!!! something wrong, please check :(");
            } else {
                manager.tasksByKey.put(taskId, listenerRef);
            }
        }
    }

    @Override
    public void onFutureDone(Future<CompressResponse> taskResult) {
        // Each map is locked on its own, so the task leaves tasksByKey and responsesByKey even when
        // a retry follows.
        synchronized (manager.tasksByKey) {
            manager.tasksByKey.remove(taskId);
        }
        synchronized (manager.responsesByKey) {
            manager.responsesByKey.remove(taskId);
        }
        CompressResponse response = taskResult.getResult();
        // The request is consumed only on success or on the final attempt; a failed attempt that
        // will retry keeps it queued and reports nothing.
        if ((response != null && response.getProcessInfo().isSuccess()) || !taskResult.willRetry()) {
            CompressRequest request = null;
            synchronized (manager.requestsByKey) {
                // Removing under the lock makes sure only one finish per id reaches the callback;
                // a second finish finds null and stays silent.
                request = manager.requestsByKey.remove(taskId);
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
