package com.tencent.weiyun;

import com.tencent.weiyun.download.DownloadInfo;

/**
 * Result of asking for a download address; on success the info holds it.
 */
public interface DownloadListener {
    void onResult(DownloadInfo downloadInfo, boolean success, int errorCode, String errorMsg);
}
