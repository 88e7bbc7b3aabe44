package com.tencent.weiyun.upload;

/**
 * Notices of the upload manager, on the main thread.
 */
public interface UploadListener {

    /**
     * A job was made for the upload that addJob answered with flowId.
     */
    void onTaskAdded(String flowId, long jobKey);

    /**
     * The job's state changed (see UploadStatus); removed when it left the manager's jobs.
     */
    void onTaskChanged(String flowId, long jobKey, UploadStatus status, boolean removed);
}
