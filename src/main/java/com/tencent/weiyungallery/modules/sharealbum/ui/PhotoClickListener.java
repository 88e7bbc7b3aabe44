/*
 * Forwards a photo tap to the adapter's clickCallback with the clicked view, the item and the
 * position captured at bind time (dataPos - 1 from ShareAlbumGridAdapter); nothing happens without
 * a callback.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.View;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

class PhotoClickListener implements View.OnClickListener {
    final ShareAlbumGridAdapter adapter;
    final int position;
    final PhotoItem item;

    PhotoClickListener(ShareAlbumGridAdapter adapter, int position, PhotoItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (adapter.clickCallback != null) {
            adapter.clickCallback.onPhotoClick(view, position, item);
        }
    }
}
