/*
 * Opens the photo preview for an MV item on tap, through FeedAdapter.previewPhoto, passing the
 * tapped view to the animated start.
 */
package com.tencent.weiyungallery.modules.feeds.adapter;

import android.view.View;

import com.tencent.weiyungallery.modules.sharealbum.bean.MvItem;

class MvItemClickListener implements View.OnClickListener {
    final FeedAdapter parent;
    final MvItem mvItem;

    MvItemClickListener(FeedAdapter _this, MvItem _mvItem) {
        parent = _this;
        mvItem = _mvItem;
    }

    @Override
    public void onClick(View v) {
        parent.previewPhoto(mvItem, v);
    }
}
