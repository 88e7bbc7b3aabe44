/*
 * Files come in batches rather than one at a time. Each call may add a list, and isLast on either
 * method marks the final batch.
 */
package com.tencent.weiyun.callback;

import com.tencent.weiyun.data.WeiyunFile;

import java.util.List;

/**
 * The files of an album; isLast is true on the last answer to the request.
 */
public abstract class ShareAlbumFileListCallback {
    public abstract void onSuccess(List<WeiyunFile> files, boolean isLast);

    public abstract void onError(int errorCode, String errorMsg, boolean isLast);
}
