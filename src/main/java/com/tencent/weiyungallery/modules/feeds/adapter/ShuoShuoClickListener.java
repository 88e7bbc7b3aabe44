/*
 * Sends a tap on a ShuoShuo item to FeedAdapter.previewPhoto, which opens the preview at the
 * item's index in the data source's photo list.
 */
package com.tencent.weiyungallery.modules.feeds.adapter;

import android.view.View;

import com.tencent.weiyungallery.modules.sharealbum.bean.ShuoShuoItem;

class ShuoShuoClickListener implements View.OnClickListener {
    final FeedAdapter parent;
    final ShuoShuoItem shuoShuoItem;

    ShuoShuoClickListener(FeedAdapter _this, ShuoShuoItem _shuoShuoItem) {
        parent = _this;
        shuoShuoItem = _shuoShuoItem;
    }

    @Override
    public void onClick(View v) {
        parent.previewPhoto(shuoShuoItem, v);
    }
}
