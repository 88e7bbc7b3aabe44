/*
 * Opens the feed screen when the fun-set cell is tapped by passing the adapter's context to
 * ShareAlbumFeedActivity.start; that context must be an Activity or the cast throws.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.app.Activity;
import android.view.View;

class FeedActivityClickListener implements View.OnClickListener {
    final ShareAlbumGridAdapter adapter;

    FeedActivityClickListener(ShareAlbumGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ShareAlbumFeedActivity.start((Activity) adapter.context);
    }
}
