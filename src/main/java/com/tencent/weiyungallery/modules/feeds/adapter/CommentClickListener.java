/*
 * Sends a tap on one rendered comment to the adapter's FeedActionListener, passing the feed's
 * primary item, the comment, its author and the feed title; with no listener set, the tap is
 * ignored.
 */
package com.tencent.weiyungallery.modules.feeds.adapter;

import android.view.View;

import com.tencent.weiyungallery.modules.feeds.bean.Comment;
import com.tencent.weiyungallery.modules.feeds.bean.FeedData;

class CommentClickListener implements View.OnClickListener {
    final FeedAdapter parent;
    final FeedData mFeedData;
    final Comment mComment;

    CommentClickListener(FeedAdapter _this, FeedData feedData, Comment comment) {
        parent = _this;
        mFeedData = feedData;
        mComment = comment;
    }

    public void onClick(View view) {
        if (parent.actionListener != null) {
            parent.actionListener.onCommentClick(view, mFeedData.primaryItem, mComment, mComment.author, mFeedData.title);
        }
    }
}
