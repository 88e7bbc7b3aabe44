/*
 * Receives a download result and reports whether its receiver is cancelled.
 */
package com.tencent.weiyun.downloader;

/**
 * 下载结果回调接口
 */
public interface TaskListener {

    void onResult(DownloadResult result);

    boolean isCancelled();
}
