package com.tencent.weiyun.download.listener;

import com.tencent.weiyun.download.DownloadJob;
import com.tencent.weiyun.download.DownloadStatus;

import java.util.List;

/**
 * What TaskStore reports: a job stored (with the local path of an earlier job for the same file),
 * a job that could not be stored, a job saved, and the stored jobs of a user read back.
 */
public interface DownloadListener {

    void onFailed(int requestId, DownloadJob bean, String localPath);

    void onFinished(long taskId, boolean success, DownloadJob bean);

    void onResult(long tid, boolean success, DownloadStatus downloadProgress, boolean forceUpdate);

    void onBatchFinished(String uid, List<DownloadJob> result);
}
