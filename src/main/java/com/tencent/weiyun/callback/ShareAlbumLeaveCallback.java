/*
 * Success carries nothing. onError gives a code and a message.
 */
package com.tencent.weiyun.callback;

/**
 * Answer to leaving an album.
 */
public abstract class ShareAlbumLeaveCallback {
    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorMsg);
}
