package com.tencent.weiyungallery.modules.feeds.adapter;

import android.view.View;

import com.tencent.weiyungallery.modules.feeds.bean.FeedData;
import com.tencent.weiyungallery.modules.feeds.viewholder.NormalFeedHolder;

/**
 * Toggles the current user's like on a feed, updating the holder's views at once before the change
 * is sent to the presenter.
 */
class LikeClickListener implements View.OnClickListener {
    final FeedAdapter parent;
    final FeedData mFeedData;
    final NormalFeedHolder mHolder;

    LikeClickListener(FeedAdapter _this, FeedData feedData, NormalFeedHolder holder) {
        parent = _this;
        mFeedData = feedData;
        mHolder = holder;
    }

    public void onClick(View view) {
        if (mFeedData.liked) {
            mFeedData.setLiked(false);
            // The like row is hidden on unlike only when no one else has liked the feed.
            if (!mFeedData.hasOtherLikes) {
                mHolder.likeUsersLayout.setVisibility(View.GONE);
            }
            mHolder.likeUsers.removeMyLike();
        } else {
            mFeedData.setLiked(true);
            mHolder.likeUsersLayout.setVisibility(View.VISIBLE);
            mHolder.likeUsers.addMyLike();
        }

        // Sends the state after the toggle, so it passes the new liked value.
        parent.dataSource.likePhoto(mFeedData.primaryItem, mFeedData.liked);
    }
}
