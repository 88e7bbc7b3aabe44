/*
 * Success returns only the new comment's id as a String. Failure gives a code and a message.
 */
package com.tencent.weiyun.callback;

/**
 * Answer to commenting: the id of the new comment.
 */
public abstract class ShareAlbumFileCommentCallback {
    public abstract void onSuccess(String commentId);

    public abstract void onFailure(int errorCode, String errorMsg);
}
