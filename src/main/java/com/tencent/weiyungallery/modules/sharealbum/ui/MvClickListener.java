/*
 * Forwards a tap on an MV cell to the adapter's clickCallback as a photo click, and does nothing
 * when no callback is set. It reports holder.mvView rather than the view passed in, with the
 * position and item captured at bind time (the adapter passes dataPos - 1).
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.View;

import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.photowall.CloudViewHolder;

class MvClickListener implements View.OnClickListener {
    final ShareAlbumGridAdapter adapter;
    final CloudViewHolder holder;
    final int position;
    final PhotoItem item;

    MvClickListener(ShareAlbumGridAdapter adapter, CloudViewHolder holder, int position, PhotoItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (adapter.clickCallback != null) {
            adapter.clickCallback.onPhotoClick(holder.mvView, position, item);
        }
    }
}
