/*
 * Bridges a native share-album upload result back to the UploadListener of the UploadInfo that
 * started it. On success it copies the file's cosUploadInfo onto the UploadInfo before reporting,
 * so the listener can read it. On failure the returned file is ignored and the code and detail are
 * passed through.
 */
package com.tencent.weiyun.cmd;

import android.util.Log;

import com.tencent.weiyun.UploadListener;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyun.upload.UploadInfo;

class UploadCallback extends com.tencent.weiyun.callback.ShareAlbumUploadFileCallback {

    final UDCmdChannelImpl impl;
    final UploadInfo upload;
    final UploadListener callback;

    UploadCallback(final UDCmdChannelImpl impl,
                   final UploadInfo upload,
                   final UploadListener callback) {
        this.impl = impl;
        this.upload = upload;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final WeiyunFile weiyunFile) {
        long start = System.currentTimeMillis();
        upload.cosUploadInfo = weiyunFile.cosUploadInfo;
        callback.onResult(upload, true, 0, null);
        // Logs how long the listener call took, in milliseconds.
        Log.i("fytime", "cost time : " + (System.currentTimeMillis() - start));
    }

    @Override
    public void onFailure(final WeiyunFile weiyunFile, final int errorCode, final String errorDetail) {
        callback.onResult(upload, false, errorCode, errorDetail);
    }

}
