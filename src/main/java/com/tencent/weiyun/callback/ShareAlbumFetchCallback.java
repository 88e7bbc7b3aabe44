/*
 * Albums arrive one per call. An error call also carries isLast, so an error can end the sequence
 * too.
 */
package com.tencent.weiyun.callback;

import com.tencent.weiyun.data.ShareAlbumDir;

/**
 * One album with its members; isLast is true on the last answer to the request.
 */
public abstract class ShareAlbumFetchCallback {
    public abstract void onSuccess(ShareAlbumDir albumDir, boolean isLast);

    public abstract void onError(int errorCode, String errorMsg, boolean isLast);
}
