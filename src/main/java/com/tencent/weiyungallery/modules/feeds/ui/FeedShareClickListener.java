/*
 * Click handler on the feed detail's album name that opens the shared album screen for the feed's
 * album directory, passing "feed" as the source.
 */
package com.tencent.weiyungallery.modules.feeds.ui;

import android.view.View;

import com.tencent.weiyungallery.modules.feeds.bean.FeedData;
import com.tencent.weiyungallery.modules.sharealbum.ui.ShareAlbumActivity;

class FeedShareClickListener implements View.OnClickListener {
    final FeedDetailActivity activity;
    final FeedData feedItem;

    FeedShareClickListener(FeedDetailActivity activity, FeedData feedItem) {
        this.activity = activity;
        this.feedItem = feedItem;
    }

    @Override
    public void onClick(View v) {
        ShareAlbumActivity.start(activity, feedItem.albumDir, "feed");
    }
}
