package com.tencent.weiyungallery.video;

import android.text.TextUtils;

import com.tencent.weiyun.callback.ShareAlbumDownloadFileCallback;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyun.download.DownloadUrlBuilder;

import java.util.List;

/**
 * Takes the play URL of the video from the server's answer into the item's extra (its cookie into
 * storagePath/thumbnailPath) and has the activity start the player (message 5); a failure shows
 * the error message (message 6).
 */
class PlayUrlCallback extends ShareAlbumDownloadFileCallback {
    final VideoPlayActivity activity;
    final String fileId;

    PlayUrlCallback(VideoPlayActivity activity, String fileId) {
        this.activity = activity;
        this.fileId = fileId;
    }

    @Override
    public void onSuccess(List<WeiyunFile> files) {
        for (WeiyunFile file : files) {
            // an answer for another file (an earlier video of this screen) is dropped
            if (!TextUtils.equals(fileId, file.fileId)) {
                continue;
            }
            if (file.downloadInfo == null || TextUtils.isEmpty(file.downloadInfo.url)) {
                onFailure(-1, null);
                return;
            }
            activity.photoItem.extra = file.downloadInfo.url;
            activity.photoItem.storagePath = file.downloadInfo.cookieName;
            activity.photoItem.thumbnailPath = file.downloadInfo.cookieValue;
            activity.postObjectMessage(5, null);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        activity.postObjectMessage(6, DownloadUrlBuilder.getErrorMessage(errorCode, errorMsg));
    }
}
