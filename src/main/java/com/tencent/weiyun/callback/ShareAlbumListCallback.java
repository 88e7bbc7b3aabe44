/*
 * Albums come in lists that may span several calls. The call with isLast true, success or error,
 * is the final one.
 */
package com.tencent.weiyun.callback;

import com.tencent.weiyun.data.ShareAlbumDir;

import java.util.List;

/**
 * The user's albums; isLast is true on the last answer to the request.
 */
public abstract class ShareAlbumListCallback {
    public abstract void onSuccess(List<ShareAlbumDir> albums, boolean isLast);

    public abstract void onError(int errorCode, String errorMsg, boolean isLast);
}
