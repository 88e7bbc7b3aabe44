/*
 * Success returns the ShareLink object. Failure gives a code and a message, through methods named
 * differently from the other callbacks.
 */
package com.tencent.weiyun.callback;

import com.tencent.weiyun.data.ShareLink;

/**
 * Answer to a share link request.
 */
public abstract class ShareFileLinkCallback {
    public abstract void onGetLinkSuccess(ShareLink link);

    public abstract void onGetLinkFail(int errorCode, String errorMsg);
}
