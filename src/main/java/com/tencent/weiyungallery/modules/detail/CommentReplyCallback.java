/*
 * Relays the result of replying to a comment to the presenter's handler. Success sends message 8
 * with the item, and failure sends message 9 with the error code as a string.
 */
package com.tencent.weiyungallery.modules.detail;

import android.os.Message;

import com.tencent.weiyun.callback.ShareAlbumFileCommentCallback;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

class CommentReplyCallback extends ShareAlbumFileCommentCallback {
    private final PhotoItem photoItem;
    private final ImagePreviewPresenter presenter;

    CommentReplyCallback(ImagePreviewPresenter presenter, PhotoItem photoItem) {
        this.presenter = presenter;
        this.photoItem = photoItem;
    }

    @Override
    public void onSuccess(String ret) {
        Message msg = Message.obtain();
        msg.what = 8;
        msg.obj = this.photoItem;
        this.presenter.handler.sendMessage(msg);
    }

    @Override
    public void onFailure(int ret, String errorMessage) {
        // Unlike the comment post callback, failure goes through the handler instead of showError,
        // with the numeric code converted to text.
        Message msg = Message.obtain();
        msg.what = 9;
        msg.obj = String.valueOf(ret);
        this.presenter.handler.sendMessage(msg);
    }
}
