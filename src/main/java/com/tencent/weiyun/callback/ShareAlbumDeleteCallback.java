/*
 * Success has no payload. onError carries the server's error code and message.
 */
package com.tencent.weiyun.callback;

/**
 * Answer to deleting an album.
 */
public abstract class ShareAlbumDeleteCallback {
    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorMsg);
}
