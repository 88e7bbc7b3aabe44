/*
 * Success has no payload. onError gives the failing request's code and message.
 */
package com.tencent.weiyun.callback;

/**
 * Answer to deleting files of an album.
 */
public abstract class ShareAlbumDeleteFileCallback {
    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorMsg);
}
