/*
 * Forwards a photo tap in ShareAlbumSimpleAdapter to clickCallback.onItemSelected with the view,
 * the dataPos captured at bind time and the item; nothing happens without a callback.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.View;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

class SimplePhotoClickListener implements View.OnClickListener {
    final ShareAlbumSimpleAdapter adapter;
    final int position;
    final PhotoItem item;

    SimplePhotoClickListener(ShareAlbumSimpleAdapter adapter, int position, PhotoItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (adapter.clickCallback != null) {
            adapter.clickCallback.onItemSelected(view, position, item);
        }
    }
}
