/*
 * Called by UDCmdChannel.upload with the outcome of registering a file upload.
 */
package com.tencent.weiyun;

import com.tencent.weiyun.upload.UploadInfo;

/**
 * Result of registering an upload; on success the info holds where the bytes go.
 */
public interface UploadListener {
    void onResult(UploadInfo uploadInfo, boolean success, int errorCode, String errorMsg);
}
