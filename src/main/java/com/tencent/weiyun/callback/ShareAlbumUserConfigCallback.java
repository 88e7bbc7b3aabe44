/*
 * Success hands over the UserConfig the server keeps. Failure gives a code and a message.
 */
package com.tencent.weiyun.callback;

import com.tencent.weiyun.data.UserConfig;

/**
 * Answer to a user config request.
 */
public abstract class ShareAlbumUserConfigCallback {
    public abstract void onSuccess(UserConfig config);

    public abstract void onError(int errorCode, String errorMsg);
}
