package com.tencent.weiyun.download.listener;

import android.text.TextUtils;

import com.tencent.weiyun.DownloadListener;
import com.tencent.weiyun.download.DownloadFile;

/**
 * response url callback;
 */
class UrlFetchCallback implements DownloadListener {

    /** the fetcher whose listener gets the result */
    final UrlFetcher owner;
    /** the file id of the requested file. */
    final String taskKey;
    /** the db id of the download job.*/
    final long offset;

    /** Callback for the url response;*/
    UrlFetchCallback(UrlFetcher owner, String taskKey, long offset) {
        // The owner is kept to reach its listener. taskKey and offset identify the request this
        // callback answers.
        this.owner = owner;
        this.taskKey = taskKey;
        this.offset = offset;
    }

    @Override
    public void onResult(DownloadFile item, boolean successCode, int remoteCode, String message) {
        // A null item or a different fileId gets no listener call at all.
        if (null == item || !TextUtils.equals(taskKey, item.fileId)) {
            return;
        }
        if (!successCode) {
            owner.listener.onError(offset, remoteCode, message);
            return;
        }
        if (item.serverInfo == null) {
            // A success without serverInfo is reported as an error with this code and an empty
            // message.
            owner.listener.onError(offset, 1810024, "");
        } else {
            owner.listener.onSuccess(offset, item.serverInfo);
        }
    }

}
