package com.tencent.weiyungallery.modules.feeds.adapter;

import android.view.View;

import com.tencent.weiyungallery.modules.feeds.bean.FeedData;

/**
 * Forwards the comment button to onCommentButtonClick of the action listener; does
 * nothing without a listener.
 */
class CommentButtonClickListener implements View.OnClickListener {
    final FeedAdapter parent;
    final FeedData mFeedData;

    CommentButtonClickListener(FeedAdapter _this, FeedData feedData) {
        parent = _this;
        mFeedData = feedData;
    }

    public void onClick(View view) {
        if (parent.actionListener != null) {
            parent.actionListener.onCommentButtonClick(view, mFeedData.primaryItem, mFeedData.title);
        }
    }
}
