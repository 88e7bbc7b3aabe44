/*
 * Forwards a long press in ShareAlbumSimpleAdapter to clickCallback.onPhotoClick with the view and
 * item, returning true to consume the press only when a callback exists.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.View;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

class SimplePhotoLongClickListener implements View.OnLongClickListener {
    final ShareAlbumSimpleAdapter adapter;
    final PhotoItem item;

    SimplePhotoLongClickListener(ShareAlbumSimpleAdapter adapter, PhotoItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.clickCallback != null) {
            adapter.clickCallback.onPhotoClick(v, item);
            return true;
        }
        return false;
    }
}
