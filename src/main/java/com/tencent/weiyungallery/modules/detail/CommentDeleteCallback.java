/*
 * Handles the server's answer to a comment deletion. On success it removes the matching comment
 * from the presenter's cached photo list and sends message 11, carrying the updated item, to the
 * presenter's handler. On failure it shows the error text looked up by code.
 */
package com.tencent.weiyungallery.modules.detail;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumDeleteFileCommentCallback;
import com.tencent.weiyungallery.modules.feeds.bean.Comment;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.util.Iterator;

class CommentDeleteCallback extends ShareAlbumDeleteFileCommentCallback {
    private final String commentId;
    private final PhotoItem photoItem;
    private final ImagePreviewPresenter presenter;

    CommentDeleteCallback(ImagePreviewPresenter presenter, PhotoItem photoItem, String commentId) {
        this.presenter = presenter;
        this.photoItem = photoItem;
        this.commentId = commentId;
    }

    @Override
    public void onSuccess() {
        // Matches photos by file id, not by object identity, so the entry in photoList is edited
        // even when the item passed in is a different instance.
        for (PhotoItem photoItem : this.presenter.photoList) {
            if (TextUtils.equals(photoItem.getFileId(), this.photoItem.getFileId())) {
                Iterator<Comment> iterator = photoItem.comments.iterator();
                while (iterator.hasNext()) {
                    if (TextUtils.equals(iterator.next().commentId, this.commentId)) {
                        // Removing through the iterator avoids a concurrent modification error.
                        // The break stops at the first matching comment id, so each matched photo
                        // sends only one message.
                        iterator.remove();
                        Message msg = Message.obtain();
                        msg.what = 11;
                        msg.obj = photoItem;
                        this.presenter.handler.sendMessage(msg);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(int i, String msg) {
        this.presenter.showError(ErrorMessages.getInstance().messages.get(i), i);
    }
}
