/*
 * Files come one per onResult call. Either method with isLast true ends the sequence.
 */
package com.tencent.weiyun.callback;

import com.tencent.weiyun.data.WeiyunFile;

/**
 * One file of an album; isLast is true on the last answer to the request.
 */
public abstract class ShareAlbumFileCallback {
    public abstract void onResult(WeiyunFile file, boolean isLast);

    public abstract void onError(int errorCode, String errorMsg, boolean isLast);
}
