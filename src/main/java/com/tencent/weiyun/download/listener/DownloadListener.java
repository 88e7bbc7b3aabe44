package com.tencent.weiyun.download.listener;

import com.tencent.weiyun.download.DownloadItem;
import com.tencent.weiyun.download.DownloadProgress2;

import java.util.List;

/**
 * Callbacks for download outcomes. isSmallImg flags small-image results, and onBatchFinished
 * delivers every item of one batch id.
 */
public interface DownloadListener {

    void onFailed(int errorCode, DownloadItem bean, String errorReason);

    void onFinished(long taskId, boolean success, DownloadItem bean);

    void onResult(long tid, boolean success, DownloadProgress2 downloadProgress, boolean isSmallImg);

    void onBatchFinished(String batchId, List<DownloadItem> result);
}
