package com.tencent.weiyungallery.video;

import android.text.TextUtils;

import com.tencent.weiyun.FetchCallback;
import com.tencent.weiyun.download.DownloadFile;
import com.tencent.weiyun.download.DownloadUrlBuilder;

/**
 * Takes the play URL of the video from the server's answer into the item's extra and has the
 * activity start the player (message 5); a failure shows the error message (message 6).
 */
class PlayUrlCallback implements FetchCallback {
    final VideoPlayActivity activity;
    final String fileId;

    PlayUrlCallback(VideoPlayActivity activity, String fileId) {
        this.activity = activity;
        this.fileId = fileId;
    }

    @Override
    public void onFetched(DownloadFile item, boolean success, int errorCode, String message) {
        // an answer for another file (an earlier video of this screen) is dropped
        if (item == null || !TextUtils.equals(fileId, item.fileId)) {
            return;
        }
        if (!success || item.serverInfo == null) {
            activity.postObjectMessage(6, DownloadUrlBuilder.getErrorMessage(errorCode, message));
            return;
        }
        activity.photoItem.extra = TextUtils.isEmpty(item.serverInfo.videoUrl)
                ? item.serverInfo.downloadUrl : item.serverInfo.videoUrl;
        activity.postObjectMessage(5, null);
    }
}
