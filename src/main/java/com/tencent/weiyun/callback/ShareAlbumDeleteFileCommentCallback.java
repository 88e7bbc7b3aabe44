/*
 * Success has no payload. Failure comes through onFailure with a code and a message.
 */
package com.tencent.weiyun.callback;

/**
 * Answer to deleting a comment.
 */
public abstract class ShareAlbumDeleteFileCommentCallback {
    public abstract void onSuccess();

    public abstract void onFailure(int errorCode, String errorMsg);
}
