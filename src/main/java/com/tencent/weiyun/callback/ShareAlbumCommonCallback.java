/*
 * Success carries no data, so only the error branch reports anything: a code and a message.
 */
package com.tencent.weiyun.callback;

/**
 * Answer to a request that returns nothing but success or an error.
 */
public abstract class ShareAlbumCommonCallback {
    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorMsg);
}
