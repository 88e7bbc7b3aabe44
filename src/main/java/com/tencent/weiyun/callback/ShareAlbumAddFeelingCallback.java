/*
 * On success, the server's ResponseData carries the new post's id. Failure gives an error code and
 * a message.
 */
package com.tencent.weiyun.callback;

import com.tencent.weiyun.data.ResponseData;

/**
 * Answer to posting a text.
 */
public abstract class ShareAlbumAddFeelingCallback {
    public abstract void onSuccess(ResponseData result);

    public abstract void onFailure(int errorCode, String errorMsg);
}
