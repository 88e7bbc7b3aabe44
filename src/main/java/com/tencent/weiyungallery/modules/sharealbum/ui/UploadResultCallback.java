/*
 * Turns the result of the ShareAlbumAddFeelingCallback request into a message on the owning
 * activity's handler: 0 on success, 1 on failure. The response data, error code and message are
 * dropped, so the handler only learns which outcome occurred.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import com.tencent.weiyun.callback.ShareAlbumAddFeelingCallback;
import com.tencent.weiyun.data.ResponseData;

class UploadResultCallback extends ShareAlbumAddFeelingCallback {
    final PublishClickListener owner;

    UploadResultCallback(PublishClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ResponseData result) {
        owner.activity.getHandler().sendEmptyMessage(0);
    }

    @Override
    public void onFailure(int code, String message) {
        owner.activity.getHandler().sendEmptyMessage(1);
    }
}
