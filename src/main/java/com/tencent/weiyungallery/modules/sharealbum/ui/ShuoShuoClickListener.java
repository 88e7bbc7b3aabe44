/*
 * Reports a tap on a shuoshuo cell through the same onPhotoClick used for photos, with the item
 * and the dataPos it was bound with; nothing happens without a callback.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.View;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

class ShuoShuoClickListener implements View.OnClickListener {
    final ShareAlbumGridAdapter adapter;
    final int position;
    final PhotoItem item;

    ShuoShuoClickListener(ShareAlbumGridAdapter adapter, int position, PhotoItem item) {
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
