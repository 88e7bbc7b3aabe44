package com.tencent.weiyun.downloader;

/**
 * 下载结果回调接口
 */
public interface DownloadListener {

    /**
     * Called when the request is cancelled.
     */
    void onStart(DownloadRequest request);

    void onProgress(DownloadRequest request, long currentRate, float totalPercentage);

    void onFinished(DownloadRequest request, boolean success, DownloadResult result);
}
