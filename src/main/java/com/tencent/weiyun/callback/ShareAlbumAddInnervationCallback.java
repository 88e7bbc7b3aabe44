/*
 * Success hands back the MvData the server built. Errors arrive as a code plus a message.
 */
package com.tencent.weiyun.callback;

import com.tencent.weiyun.data.MvData;

/**
 * Answer to making an MV: the new MV.
 */
public abstract class ShareAlbumAddInnervationCallback {
    public abstract void onSuccess(MvData mv);

    public abstract void onError(int errorCode, String errorMsg);
}
