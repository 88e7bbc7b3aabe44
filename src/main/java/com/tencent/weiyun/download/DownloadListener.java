/*
 * Callbacks that DownloadManager runs on its notifier thread for added jobs and for progress.
 */
package com.tencent.weiyun.download;

public interface DownloadListener {
   void onAddJob(String requestId, long taskId);

   void onProgress(String requestId, long taskId, DownloadStatus progress, boolean forceUpdate);
}
