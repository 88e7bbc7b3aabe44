/*
 * Both outcomes return the WeiyunFile, so a failure can be matched back to the file that was being
 * registered.
 */
package com.tencent.weiyun.callback;

import com.tencent.weiyun.data.WeiyunFile;

/**
 * Answer to registering an upload: the file with its upload address.
 */
public abstract class ShareAlbumUploadFileCallback {
    public abstract void onSuccess(WeiyunFile file);

    public abstract void onFailure(WeiyunFile file, int errorCode, String errorMsg);
}
