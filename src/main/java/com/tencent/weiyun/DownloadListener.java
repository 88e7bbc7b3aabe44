/*
 * Called by UDCmdChannel.download with the outcome of asking where to fetch a file.
 */
package com.tencent.weiyun;

import com.tencent.weiyun.download.DownloadFile;

/**
 * Result of asking for a download address; on success the info holds it.
 */
public interface DownloadListener {
    void onResult(DownloadFile downloadInfo, boolean success, int errorCode, String errorMsg);
}
