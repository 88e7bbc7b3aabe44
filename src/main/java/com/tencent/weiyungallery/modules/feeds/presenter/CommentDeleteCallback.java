/*
 * Removes a deleted comment from the presenter's cached feeds once the server confirms the
 * deletion, then sends an empty message to the screen. Failures go to showError with the text
 * looked up for the error code. The feed is found by comparing FeedData.title with the stored key,
 * and the comment by comparing commentId.
 */
package com.tencent.weiyungallery.modules.feeds.presenter;

import android.text.TextUtils;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumDeleteFileCommentCallback;
import com.tencent.weiyungallery.modules.feeds.bean.Comment;
import com.tencent.weiyungallery.modules.feeds.bean.FeedData;

import java.util.Iterator;

class CommentDeleteCallback extends ShareAlbumDeleteFileCommentCallback {
    final FeedsPresenter presenter;
    final String feedId;
    final String commentId;

    /**
     * The title argument is the feed key that onSuccess matches against FeedData.title.
     */
    CommentDeleteCallback(FeedsPresenter presenter,String title,String commentId) {
       this.presenter = presenter;
        this.feedId = title;
        this.commentId = commentId;
    }

    @Override
    public void onSuccess() {
        // Every feed with a matching title is scanned, and every matching comment in it is
        // dropped, so duplicate ids are all removed.
        for (FeedData data: presenter.feeds) {
            if (TextUtils.equals(data.title, feedId)) {
                Iterator<Comment> iterator = data.comments.iterator();
                while (iterator.hasNext()) {
                    Comment comment = iterator.next();
                    if (TextUtils.equals(comment.commentId, commentId)) {
                        // Removing through the iterator instead of the list avoids a
                        // ConcurrentModificationException inside the loop.
                        iterator.remove();
                    }
                }
            }
        }
        // FEED_DELETE_COMMENT_SUCCESS is sent even when nothing matched.
        presenter.sendEmptyMessage(presenter.FEED_DELETE_COMMENT_SUCCESS);
    }

    @Override
    public void onFailure(int i, String s) {
        String errString = ErrorMessages.getInstance().messages.get(i);
        presenter.showError(errString,i);
    }
}
