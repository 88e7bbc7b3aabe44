/*
 * One callback serves both like and unlike, and success carries no data.
 */
package com.tencent.weiyun.callback;

/**
 * Answer to liking or unliking an item.
 */
public abstract class ShareAlbumLikeFileCallback {
    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorMsg);
}
