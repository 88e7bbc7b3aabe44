/*
 * Forwards a long press on a photo to clickCallback.onPhotoLongClick with the item captured at
 * bind time. It returns true, consuming the press, only when a callback exists.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.View;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

class PhotoLongClickListener implements View.OnLongClickListener {
    final ShareAlbumGridAdapter adapter;
    final PhotoItem item;

    PhotoLongClickListener(ShareAlbumGridAdapter adapter, PhotoItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.clickCallback != null) {
            adapter.clickCallback.onPhotoLongClick(v, item);
            return true;
        }
        return false;
    }
}
