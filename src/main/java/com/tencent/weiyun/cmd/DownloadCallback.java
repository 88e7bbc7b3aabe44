/*
 * Turns the result of a native share-album download request into server info on a DownloadFile and
 * reports it to a DownloadListener. onSuccess looks for the returned file whose download info
 * lists this file's id. A match fills in the cookie, URL and local path and reports success;
 * anything else ends in onFailure.
 */
package com.tencent.weiyun.cmd;

import android.text.TextUtils;

import com.tencent.weiyun.DownloadListener;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyun.download.DownloadFile;

import java.util.List;

class DownloadCallback extends com.tencent.weiyun.callback.ShareAlbumDownloadFileCallback {

    final UDCmdChannelImpl impl;
    final DownloadFile download;
    final DownloadListener callback;

    DownloadCallback(final UDCmdChannelImpl impl,
                     final DownloadFile download,
                     final DownloadListener callback) {
        this.impl = impl;
        this.download = download;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final List<WeiyunFile> weiyunFileList) {
        if (weiyunFileList != null) {
            for (final WeiyunFile file : weiyunFileList) {
                // The first file whose fileIds contain download.fileId wins; entries with null
                // download info are skipped.
                if (file != null && file.downloadInfo != null
                        && file.downloadInfo.fileIds != null && file.downloadInfo.fileIds.contains(download.fileId)) {
                    String cookieName = file.downloadInfo.cookieName;
                    String cookieValue = file.downloadInfo.cookieValue;
                    // A cookie is sent only when both parts are non-empty: name k and value v give
                    // "k=v", otherwise the cookie is null.
                    String cookie = !TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)
                            ? cookieName + "=" + cookieValue : null;
                    download.setServerInfo(null, 0, cookie, file.downloadInfo.url,
                            file.downloadInfo.localPath, "");
                    callback.onResult(download, true, 0, null);
                    return;
                }
            }
            // No match and a null list both report failure with code 1810024 and an empty detail.
            onFailure(1810024, "");
        } else {
            onFailure(1810024, "");
        }
    }

    @Override
    public void onFailure(final int errorCode, final String errorDetail) {
        callback.onResult(download, false, errorCode, errorDetail);
    }

}
