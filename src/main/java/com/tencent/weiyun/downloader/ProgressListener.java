/*
 * Callback reporting a request's total length and its download progress.
 */
package com.tencent.weiyun.downloader;

public interface ProgressListener {
    void onProgress(DownloadRequest request, long totalLength, float progress);
}
