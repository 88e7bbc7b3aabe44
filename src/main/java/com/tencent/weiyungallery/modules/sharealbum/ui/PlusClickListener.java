/*
 * Forwards a tap on the add-photo image to clickCallback.onPlusClick, and does nothing when no
 * callback is set.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.View;

class PlusClickListener implements View.OnClickListener {
    final ShareAlbumGridAdapter adapter;

    PlusClickListener(ShareAlbumGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (adapter.clickCallback != null) {
            adapter.clickCallback.onPlusClick(view);
        }
    }
}
