/*
 * Success hands back the ShareAlbumDir as the server created it. Failure gives a code and a
 * message.
 */
package com.tencent.weiyun.callback;

import com.tencent.weiyun.data.ShareAlbumDir;

/**
 * Answer to creating an album: the new album.
 */
public abstract class ShareAlbumCreateCallback {
    public abstract void onSuccess(ShareAlbumDir albumDir);

    public abstract void onError(int errorCode, String errorMsg);
}
