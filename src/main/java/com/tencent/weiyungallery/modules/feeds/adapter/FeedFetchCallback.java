/*
 * Receives the result of the single-file fetch started by MessageClickListener: on success, the
 * WeiyunFile is turned into a PhotoItem and previewed alone, using the activity context of the
 * MessageAdapter behind the listener. An unsuccessful result does nothing, and onError only logs
 * under the message adapter's tag.
 */
package com.tencent.weiyungallery.modules.feeds.adapter;

import android.app.Activity;

import com.tencent.weiyun.callback.ShareAlbumFileCallback;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyungallery.modules.detail.ImagePreviewActivity;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.utils.Logger;

class FeedFetchCallback extends ShareAlbumFileCallback {

    final MessageClickListener parent;

    FeedFetchCallback(MessageClickListener _this) {
        super();
        parent = _this;
    }

    @Override
    public void onResult(WeiyunFile cloudFile, boolean success) {
        if (success) {
            PhotoItem photoItem = PhotoItem.fromCloudFile(cloudFile);
            ImagePreviewActivity.startSingle((Activity) parent.adapter.context, photoItem, 235);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg, boolean flag) {
        Logger.logInfo("message_adapter", "fetch item failed");
    }
}
