/*
 * Carries one job between the caller, the worker and the callbacks. status is guarded by the
 * task's own monitor, which getStatus also takes; cancelled is volatile so the worker sees a
 * cancel without a lock; answers passes each asynchronous result to the blocked worker.
 */
package com.tencent.weiyun.upload;

import com.tencent.weiyun.data.WeiyunFile;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * One upload job: its id, the file it uploads and how far it is.
 */
public class UploadTask {

    private final long id;
    private final UploadInfo info;
    final UploadStatus status = new UploadStatus();
    String flowId;
    UploadListener listener;
    boolean highPriority;
    boolean mobileNetworkAllowed;
    volatile boolean cancelled;
    boolean deleteRemote;
    /** The file as the server registered it. */
    WeiyunFile remote;
    /** One answer per compression or registration asked for: whether it succeeded. */
    final LinkedBlockingQueue<Boolean> answers = new LinkedBlockingQueue<Boolean>();
    /**
     * Set when the compressor completes; the worker reads it only after a true answer.
     */
    String compressedPath;

    public UploadTask(long id, UploadInfo info) {
        this.id = id;
        this.info = info;
    }

    public long getId() {
        return id;
    }

    public UploadInfo getInfo() {
        return info;
    }

    /**
     * A copy of the job's status.
     */
    public synchronized UploadStatus getStatus() {
        return status.copy();
    }
}
