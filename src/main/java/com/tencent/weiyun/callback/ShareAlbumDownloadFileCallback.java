/*
 * One call answers the whole request: either the list of WeiyunFile entries, each with its
 * DownloadInfo, or an error.
 */
package com.tencent.weiyun.callback;

import com.tencent.weiyun.data.WeiyunFile;

import java.util.List;

/**
 * The files with their download addresses.
 */
public abstract class ShareAlbumDownloadFileCallback {
    public abstract void onSuccess(List<WeiyunFile> files);

    public abstract void onFailure(int errorCode, String errorMsg);
}
