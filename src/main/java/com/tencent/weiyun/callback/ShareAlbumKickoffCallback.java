/*
 * Success has no payload. onError gives the server's code and message.
 */
package com.tencent.weiyun.callback;

/**
 * Answer to removing a member from an album.
 */
public abstract class ShareAlbumKickoffCallback {
    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorMsg);
}
