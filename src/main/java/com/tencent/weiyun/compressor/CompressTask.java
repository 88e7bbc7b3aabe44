/*
 * Base class for one compress job run by the task executor. run builds an empty response, returns
 * early if the task is cancelled, marks the context running, starts a progress monitor thread and
 * calls the subclass's doCompress. cancel sets a flag and calls doCancel. ProgressMonitor shares
 * the volatile cancelled and finished flags and polls getProgress until either one is set.
 */
package com.tencent.weiyun.compressor;

import android.util.Pair;

import com.tencent.weiyun.downloader.utils.task.Task;
import com.tencent.weiyun.downloader.utils.task.TaskControl;

public abstract class CompressTask implements Task {
    private final CompressRequest request;

    final TaskObserver listener;

    final long requestKey;

    /**
     * cancel sets this from another thread; run and ProgressMonitor read it.
     */
    volatile boolean cancelled;

    volatile boolean finished;

    public CompressTask(CompressRequest request, TaskObserver listener) {
        this.request = request;
        requestKey = request.getId();
        this.listener = listener;
        this.cancelled = false;
        this.finished = false;
    }

    public void cancel() {
        cancelled = true;
        doCancel();
    }

    @Override
    public CompressResponse run(TaskControl ctx) {
        // 初始化CompressResponse
        CompressResponse.ProcessInfo processInfo = new CompressResponse.ProcessInfo();
        CompressResponse.ContentInfo contentInfo = new CompressResponse.ContentInfo();
        CompressResponse response = new CompressResponse(request, processInfo, contentInfo);

        // 判断任务是否已经终止
        if (shouldAbort(ctx, processInfo)) {
            // A task cancelled before it starts returns a response with state 3 and never calls
            // doCompress.
            return response;
        }

        // 设置任务运行中状态
        ctx.setState(1);
        processInfo.startTime = System.currentTimeMillis();

        // 启动监控
        if (listener != null) {
            // The monitor thread runs until finished or cancelled becomes true.
            startProgressMonitor();
        }

        // start do compress
        doCompress(ctx, response);

        // 设置任务完成状态
        finished = true;
        processInfo.endTime = System.currentTimeMillis();

        // A failure that coincides with cancellation is relabelled state 3; other failures keep
        // the state doCompress set.
        if (!processInfo.isSuccess()) {
            shouldAbort(ctx, processInfo);
        }

        // end do compress
        return response;
    }

    private boolean shouldAbort(TaskControl ctx, CompressResponse.ProcessInfo processInfo) {
        boolean result = true;
        if (ctx.isCancelled() || cancelled) {
            processInfo.state = 3;
        } else {
            result = false;
        }
        return result;
    }

    protected void startProgressMonitor() {
        new Thread(new ProgressMonitor(this)).start();
    }

    protected abstract void doCompress(TaskControl ctx, CompressResponse response);

    protected abstract void doCancel();

    protected abstract Pair<Long, Float> getProgress();
}
