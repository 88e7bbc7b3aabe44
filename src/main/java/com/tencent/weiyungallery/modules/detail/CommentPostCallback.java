/*
 * Relays the result of posting a top-level comment. Success sends message 7, carrying the
 * commented item, to the presenter's handler; failure shows the error text looked up by its code.
 */
package com.tencent.weiyungallery.modules.detail;

import android.os.Message;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumFileCommentCallback;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

class CommentPostCallback extends ShareAlbumFileCommentCallback {
    private final PhotoItem photoItem;
    private final ImagePreviewPresenter presenter;

    CommentPostCallback(ImagePreviewPresenter presenter, PhotoItem photoItem) {
        this.presenter = presenter;
        this.photoItem = photoItem;
    }

    @Override
    public void onSuccess(String ret) {
        // The server's returned string is dropped; only the item travels in the message.
        Message msg = new Message();
        msg.obj = this.photoItem;
        msg.what = 7;
        this.presenter.handler.sendMessage(msg);
    }

    @Override
    public void onFailure(int ret, String errorMessage) {
        this.presenter.showError(ErrorMessages.getInstance().messages.get(ret), ret);
    }
}
