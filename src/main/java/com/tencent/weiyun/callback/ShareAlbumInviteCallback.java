/*
 * Success carries just the invitation URL as a String. Failure gives a code and a message.
 */
package com.tencent.weiyun.callback;

/**
 * Answer to an invitation request: the invitation link.
 */
public abstract class ShareAlbumInviteCallback {
    public abstract void onSuccess(String url);

    public abstract void onError(int errorCode, String errorMsg);
}
