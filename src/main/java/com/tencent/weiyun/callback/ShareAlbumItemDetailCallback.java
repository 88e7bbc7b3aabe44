/*
 * Callers switch on type to pick the non-null argument; for example, type 1 means only mv is set.
 * Failure gives only a code, with no message.
 */
package com.tencent.weiyun.callback;

import com.tencent.weiyun.data.MvData;
import com.tencent.weiyun.data.ShuoShuoData;
import com.tencent.weiyun.data.WeiyunFile;

/**
 * An item with its comments and likes: type 0 a file, 1 an MV, 2 a text post; the other two are null.
 */
public abstract class ShareAlbumItemDetailCallback {
    public abstract void onSuccess(int type, MvData mv, ShuoShuoData shuoShuo, WeiyunFile file);

    public abstract void onFailure(int errorCode);
}
