/*
 * Declares the channel that asks the server for upload and download addresses; answers come back
 * through UploadListener and DownloadListener.
 */
package com.tencent.weiyun;

import com.tencent.weiyun.download.DownloadFile;
import com.tencent.weiyun.download.DownloadType;
import com.tencent.weiyun.upload.UploadInfo;
import com.tencent.weiyun.upload.UploadType;

/**
 * Asks the server where a file is uploaded to or downloaded from.
 */
public interface UDCmdChannel {
    void upload(UploadInfo uploadInfo, UploadType type, UploadListener listener);

    void download(DownloadFile downloadInfo, DownloadType type, DownloadListener listener);
}
