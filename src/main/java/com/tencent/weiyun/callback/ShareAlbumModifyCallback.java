/*
 * Three kinds of change share this callback, so success carries no data about which one was
 * applied.
 */
package com.tencent.weiyun.callback;

/**
 * Answer to changing an album's name, cover or a member's name.
 */
public abstract class ShareAlbumModifyCallback {
    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorMsg);
}
