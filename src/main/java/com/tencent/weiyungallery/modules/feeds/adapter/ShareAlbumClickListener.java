/*
 * Opens the share album page for the feed's album when its album name is tapped, passing the
 * feed's albumDir and the source string "feed", with the adapter's context as the activity.
 */
package com.tencent.weiyungallery.modules.feeds.adapter;

import android.app.Activity;
import android.view.View;

import com.tencent.weiyungallery.modules.feeds.bean.FeedData;
import com.tencent.weiyungallery.modules.sharealbum.ui.ShareAlbumActivity;

class ShareAlbumClickListener implements View.OnClickListener {
    final FeedAdapter parent;
    final FeedData mFeedData;

    ShareAlbumClickListener(FeedAdapter _this, FeedData feedData) {
        parent = _this;
        mFeedData = feedData;
    }

    public void onClick(View view) {
        ShareAlbumActivity.start((Activity) parent.context
                , mFeedData.albumDir, "feed");
    }
}
